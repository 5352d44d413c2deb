// A small replacement for the mvp.ljb.kt MVP library, which no registry here serves, with only the
// members this app calls.
package mvp.ljb.kt.model

import mvp.ljb.kt.contract.IModelContract

/** Base of every model; BaseMvpPresenter builds a model through its public no-arg constructor. */
abstract class BaseModel : IModelContract
