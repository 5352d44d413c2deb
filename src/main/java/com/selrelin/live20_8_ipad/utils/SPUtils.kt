/*
 * SPUtils keeps key-value data in one private SharedPreferences file named by FILE_NAME, and each
 * call reopens that file by name. put picks the typed setter from the value's runtime type, and
 * get must be passed a default of that same type to read the value back. String lists are stored
 * as one string joined with "&&" and split again on read. Every write goes through
 * SharedPreferencesCompat.apply, which updates memory at once and writes to disk in the
 * background, so a later read in the same process already sees the new value.
 */
package com.selrelin.live20_8_ipad.utils

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences

object SPUtils {
    val FILE_NAME = "live20.8V2_data"

    fun putStringSet(context: Context, key: String, value: Set<String>?) {
        // Other keys in this preferences file are kept. The size is stored as a string under
        // "apple", and is "null" when value is null.
        context.getSharedPreferences(FILE_NAME, MODE_PRIVATE).edit().putStringSet(key, value).putString("apple",value?.size.toString()).apply()
    }

    /**
     * Returns value when key is absent.
     */
    fun getStringSet(context: Context, key: String, value: Set<String>?): Set<String>? {
        return context.getSharedPreferences(FILE_NAME, MODE_PRIVATE).getStringSet(key, value);
    }

    //存字符串
    fun putStringList(context: Context, key: String, mutableList: MutableList<String>) {
        val sb = StringBuffer()
        // Only the last element skips the separator: ["a","b","c"] becomes "a&&b&&c".
        mutableList.forEachIndexed { index, str ->
            if (index == mutableList.lastIndex) sb.append(str)
            else sb.append("$str&&")
        }
        val editor: SharedPreferences.Editor =
            context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
        editor.putString(key, sb.toString())
        SharedPreferencesCompat.apply(editor)
    }

    //取字符串
    fun getStringList(context: Context, key: String): MutableList<String> {
        val stored: String? = context.getSharedPreferences(FILE_NAME, MODE_PRIVATE).getString(key, null)
        if (stored == null) {
            return mutableListOf<String>()
        } else {
            // A missing key gives a new empty list. Otherwise the split parts are returned, with
            // an empty list as the fallback if that result is not a MutableList.
            return stored.split("&&") as? MutableList<String> ?: mutableListOf<String>()
        }
    }

    /**
     * 存储
     */
    fun put(context: Context, key: String, any: Any) {
        val editor =
            context.getSharedPreferences(FILE_NAME, MODE_PRIVATE).edit()
        when (any) {
            is String -> {
                editor.putString(key, any)
            }
            is Int -> {
                editor.putInt(key, any)
            }
            is Boolean -> {
                editor.putBoolean(key, any)
            }
            is Float -> {
                editor.putFloat(key, any)
            }
            is Long -> {
                editor.putLong(key, any)
            }
            else -> {
                // Other types are stored as their toString text, so a Double 1.5 becomes the
                // String "1.5" and is read back with a String default.
                editor.putString(key, any.toString())
            }
        }
        SharedPreferencesCompat.apply(editor)
    }


    /**
     * 获取保存的数据
     */
    operator fun get(context: Context, key: String, defaultObject: Any): Any? {
        val sharedPreferences =
            context.getSharedPreferences(FILE_NAME, MODE_PRIVATE)
        // Reading a key that was stored under a different type makes SharedPreferences throw
        // ClassCastException. A default of any other type returns null without reading.
        return when (defaultObject) {
            is String -> {
                sharedPreferences.getString(key, defaultObject)
            }
            is Int -> {
                sharedPreferences.getInt(key, defaultObject)
            }
            is Boolean -> {
                sharedPreferences.getBoolean(key, defaultObject)
            }
            is Float -> {
                sharedPreferences.getFloat(key, defaultObject)
            }
            is Long -> {
                sharedPreferences.getLong(key, defaultObject)
            }
            else -> null
        }
    }


    /**
     * 移除某个key值已经对应的值
     */
    fun remove(context: Context, key: String) {
        val editor =
            context.getSharedPreferences(FILE_NAME, MODE_PRIVATE).edit()
        editor.remove(key)
        SharedPreferencesCompat.apply(editor)
    }

    /**
     * 清除所有数据
     */
    fun clear(context: Context) {
        val editor =
            context.getSharedPreferences(FILE_NAME, MODE_PRIVATE).edit()
        // Removes every key in this file, the putStringSet size entry included.
        editor.clear()
        SharedPreferencesCompat.apply(editor)
    }

    /**
     * 查询某个key是否存在
     */
    fun contains(context: Context, key: String): Boolean {
        val sharedPreferences =
            context.getSharedPreferences(FILE_NAME, MODE_PRIVATE)
        return sharedPreferences.contains(key)
    }

    /**
     * 返回所有的键值对
     */
    fun getAll(context: Context): Map<String, *> {
        val sharedPreferences =
            context.getSharedPreferences(FILE_NAME, MODE_PRIVATE)
        // The map holds each stored value under its stored type, with lists as their joined
        // strings.
        return sharedPreferences.all
    }

    private object SharedPreferencesCompat {
        /**
         * 使用apply异步提交
         */
        fun apply(editor: SharedPreferences.Editor) {
            editor.apply()
        }
    }
}
