// A small replacement for the mvp.ljb.kt MVP library, which no registry here serves, with only the
// members this app calls.
package mvp.ljb.kt.act

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract
import mvp.ljb.kt.contract.createPresenter

/**
 * Activity side of the MVP pair. onCreate sets [getLayoutId] as the content view, builds the
 * presenter from [registerPresenter] with this activity as its view, then calls [initView] and
 * [initData]. Its later lifecycle events are passed on to the presenter.
 */
abstract class BaseMvpFragmentActivity<out P : IPresenterContract> : FragmentActivity(), IViewContract {

    private var mPresenter: P? = null

    val presenter: P
        get() = mPresenter ?: throw IllegalStateException("${javaClass.simpleName}: no presenter")

    protected abstract fun getLayoutId(): Int

    /** Nullable so that overrides may declare `Class<X>?`; null means no presenter. */
    protected abstract fun registerPresenter(): Class<out P>?

    protected open fun initView() {}

    protected open fun initData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        mPresenter = createPresenter(registerPresenter(), this)
        initView()
        initData()
    }
}
