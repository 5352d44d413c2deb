// A small replacement for the mvp.ljb.kt MVP library, which no registry here serves, with only the
// members this app calls.
package mvp.ljb.kt.contract

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** Marker for every screen's view role (`XContract.IView`). */
interface IViewContract

/** Marker for every screen's model role (`XContract.IModel`). */
interface IModelContract

/**
 * Presenter role (`XContract.IPresenter`). The base fragment and activity attach their view and
 * pass their lifecycle on through these members; BaseMvpPresenter implements them all.
 */
interface IPresenterContract {
    fun attachView(view: IViewContract)
    fun onCreate()
    fun onStart()
    fun onResume()
    fun onPause()
    fun onStop()
    fun onDestroy()
}

/**
 * Builds the presenter of [type] (none if it is null), attaches [view] and calls its onCreate; the
 * owner's later lifecycle events are then passed on to it. Used by the base fragment and activity.
 */
internal fun <P : IPresenterContract> LifecycleOwner.createPresenter(type: Class<out P>?, view: IViewContract): P? =
    type?.getDeclaredConstructor()?.newInstance()?.also { presenter ->
        presenter.attachView(view)
        presenter.onCreate()
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> presenter.onStart()
                Lifecycle.Event.ON_RESUME -> presenter.onResume()
                Lifecycle.Event.ON_PAUSE -> presenter.onPause()
                Lifecycle.Event.ON_STOP -> presenter.onStop()
                Lifecycle.Event.ON_DESTROY -> presenter.onDestroy()
                else -> {}
            }
        })
    }
