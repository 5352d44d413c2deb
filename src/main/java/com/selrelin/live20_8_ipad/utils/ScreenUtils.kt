/*
 * ScreenUtils reads display sizes and converts dimension resources and dp values to ints. The size
 * getters use the passed context, while the resource and dp helpers use the application object
 * from getApp().
 */
package com.selrelin.live20_8_ipad.utils

import android.content.Context
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowManager
import com.selrano.kotlinkit.extension.dp
import com.selrano.kotlinkit.extension.getApp
import timber.log.Timber

object ScreenUtils {
    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }

    //得到屏幕的宽度（像素）
    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    fun getSystemService(context: Context) {

        val wm: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)

        // Only logs the default display's metrics at debug level; nothing is returned.
        Timber.d("测试————w："+dm.widthPixels+" h:"+ dm.heightPixels +"  " +"dpi:"+ dm.density+"  <>  "+dm.densityDpi)
    }

    //获取dimens xml的定义值
    fun getXmlDef(resourceId: Int): Int {
        val value = TypedValue()
        getApp().resources.getValue(resourceId, value, true)
        // complexToFloat yields the number written in the resource, before any density scaling,
        // and it is truncated before dp() is applied.
        val tvalue = TypedValue.complexToFloat(value.data)
        return tvalue.toInt().dp()
    }

    fun getXmlSp(resourceId: Int): Int {
        val value = TypedValue()
        getApp().resources.getValue(resourceId, value, true)
        return TypedValue.complexToFloat(value.data).toInt()
    }

    /**
     * dp和像素之间的换算
     * px与dp之间的换算
     *
     * px = dp * (dpi / 160)
     * dp = px / (dpi / 160)
     */
    fun dpToPx(dp: Int): Int {
        // Uses the display density: at 2.0, 16 dp gives 32 px, and toInt drops any fraction.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(), getApp().getResources().getDisplayMetrics()
        ).toInt();
    }
}
