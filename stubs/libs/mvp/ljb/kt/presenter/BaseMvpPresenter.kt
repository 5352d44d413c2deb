// A small replacement for the mvp.ljb.kt MVP library, which no registry here serves, with only the
// members this app calls.
package mvp.ljb.kt.presenter

import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

/**
 * Base of every presenter. The view is attached by BaseMvpFragment / BaseMvpFragmentActivity and
 * kept for the presenter's life (a late async callback may still reach it). The model is built
 * from [registerModel] on first use, so a presenter also works with only a view attached.
 */
abstract class BaseMvpPresenter<out V : IViewContract, out M : IModelContract> : IPresenterContract {

    private var mView: V? = null

    val mvpView: V
        get() = mView ?: throw IllegalStateException("${javaClass.simpleName}: no view attached")

    val model: M by lazy { registerModel().getDeclaredConstructor().newInstance() }

    /** The model class, built with its no-arg constructor. */
    protected abstract fun registerModel(): Class<out M>

    @Suppress("UNCHECKED_CAST")
    override fun attachView(view: IViewContract) {
        mView = view as V
    }

    override fun onCreate() {}
    override fun onStart() {}
    override fun onResume() {}
    override fun onPause() {}
    override fun onStop() {}
    override fun onDestroy() {}
}
