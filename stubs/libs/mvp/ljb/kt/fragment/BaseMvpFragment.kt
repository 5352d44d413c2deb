// A small replacement for the mvp.ljb.kt MVP library, which no registry here serves, with only the
// members this app calls.
package mvp.ljb.kt.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract
import mvp.ljb.kt.contract.createPresenter

/**
 * Fragment side of the MVP pair.
 * - onCreate builds the presenter from [registerPresenter] (none if it returns null) and attaches
 *   this fragment as its view.
 * - onCreateView inflates [getLayoutId].
 * - onViewCreated calls [initView] and then [initData].
 * - its later lifecycle events (start to destroy) are passed on to the presenter.
 */
abstract class BaseMvpFragment<out P : IPresenterContract> : Fragment(), IViewContract {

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
        mPresenter = createPresenter(registerPresenter(), this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }
}
