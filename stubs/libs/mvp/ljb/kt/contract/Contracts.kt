// A small replacement for the mvp.ljb.kt MVP library, which no registry here serves, with only the
// members this app calls.
package mvp.ljb.kt.contract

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
