/*
 * Fires callbacks when watched fields of a model change, and routes each model down a tree of
 * child watchers. update first passes the model to the matching child and clears the others. It
 * then compares each subscription's field in the old and new model, and only then stores the new
 * model. clear resets the whole subtree, so the next update fires every callback again.
 */
package app.watch

class Watcher<Model> private constructor(
    private val watchers: List<Subscription<Model, Any>>,
    private val childWatchers: Map<Class<out Model>, Watcher<out Model>>
) {
    var model:Model?=null

    fun clear(){
        model=null
        childWatchers.values.forEach {
            it.clear()
        }
    }

    /**
     * The identity check keeps the chosen child's state while every other child is reset.
     */
    fun clearSiblings(selectedChild: Watcher<Model>?){
        childWatchers.values.forEach {
            if(it!==selectedChild){
                it.clear()
            }
        }
    }

    fun update(newModel: Model) {
        updateChild(newModel)
        notifyWatchers(newModel)
        // The model is stored after notifying, so notifyWatchers still compares against the
        // previous model.
        model=newModel
    }

    fun updateChild(newModel: Model){
        // Picks the first child, in map iteration order, whose class key accepts the model; when
        // nothing matches, every child is cleared.
        val selectedChild =childWatchers.entries.firstOrNull{
            it.key.isInstance(newModel)
        }?.value as Watcher<Model>?
        selectedChild?.update(newModel)
        clearSiblings(selectedChild)
    }

    fun notifyWatchers(newModel: Model) {
        val lastModel=model
        watchers.forEach { item ->
            val newValue =item.accessor.invoke(newModel)
            // With no previous model, as after construction or clear, every callback fires
            // whatever diff would return.
            if(lastModel==null ||
                item.diff.invoke(item.accessor.invoke(lastModel),newValue)
            ){
                item.callback.invoke(newValue)
            }
        }
    }


    class Subscription<Model, Field>(
        internal val accessor: ((Model) -> Field),
        internal val callback: ((Field) -> Unit),
        internal val diff: ((p1: Field, p2: Field) -> Boolean)
    )

    class Builder<Model> {
        private val watchers: MutableList<Subscription<Model, Any>> = ArrayList()
        private val childWatchers: HashMap<Class<out Model>, Watcher<out Model>> = HashMap()

        fun build(): Watcher<Model> =
            Watcher(watchers, childWatchers )

        /**
         * @param accessor a function that retrieve value from Model
         * @param callback a function that accept Field type parameter
         * @param diff a function that accept 2 Field parameter to call callback if it returns true
         * */
        fun <Field> watch(
            accessor: ((Model) -> Field),
            diff: ((p1: Field, p2: Field) -> Boolean),
            callback: ((Field) -> Unit)
        ) {
            watchers.add(
                Subscription(accessor, callback, diff) as Subscription<Model, Any>
            )
        }


    }
}
