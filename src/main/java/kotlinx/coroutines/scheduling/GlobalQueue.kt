/*
 * Adds a conditional poll to a scheduler queue shared by several consumers, taking the head task
 * only if its mode matches. It walks the chain of cores from _cur, decodes head and tail from each
 * core's packed state, claims the head with a compare-and-set, and moves past frozen cores.
 */
package kotlinx.coroutines.scheduling

import kotlinx.coroutines.internal.LockFreeTaskQueue
import kotlinx.coroutines.internal.LockFreeTaskQueueCore

/**
 * Multi-consumer queue of tasks.
 */
internal open class GlobalQueue : LockFreeTaskQueue<Task>(singleConsumer = false) {
    /**
     * Removes and returns the head task if it has the given [mode].
     * Returns `null` if the queue is empty or the head task has another mode.
     */
    fun a(mode: TaskMode): Task? {
        while (true) {
            val core = _cur.value
            var result: Any? = null
            while (true) {
                val state = core._state.value
                result = null
                // Frozen core: move on to the next one
                if ((state and 0x1000000000000000L) != 0L) {
                    result = LockFreeTaskQueueCore.REMOVE_FROZEN
                    break
                }
                // Head comes from the low field and tail from the field above it; both index the
                // array through mask, so with mask 7 a head of 9 reads slot 1.
                val head = ((state and 0x3fffffffL) shr 0).toInt()
                val tail = ((state and 0xfffffffc0000000L) shr 30).toInt()
                if ((core.mask and tail) == (core.mask and head)) {
                    break
                }
                val element = core.array[core.mask and head].value
                // On a null slot, multiple consumers re-read the state and retry, while a single
                // consumer stops and returns null.
                if (element == null) {
                    if (!core.singleConsumer) {
                        continue
                    }
                } else if (element !is LockFreeTaskQueueCore.Placeholder) {
                    if ((element as Task).mode == mode) {
                        // The new head wraps within its field, so a head of 0x3fffffff becomes 0.
                        val newHead = (head + 1) and 0x3fffffff
                        val newState = with(LockFreeTaskQueueCore) { state.updateHead(newHead) }
                        // Losing this race means the state changed, so multiple consumers retry
                        // against fresh state.
                        if (!core._state.compareAndSet(state, newState)) {
                            if (!core.singleConsumer) {
                                continue
                            }
                            var next: LockFreeTaskQueueCore<Task>? = core
                            do {
                                next = next!!.removeSlowPath(head, newHead)
                            } while (next != null)
                        } else {
                            core.array[core.mask and head].value = null
                        }
                        result = element
                    }
                }
                break
            }
            if (result !== LockFreeTaskQueueCore.REMOVE_FROZEN) {
                return result as Task?
            }
            // The compare-and-set lets concurrent callers advance past the frozen core only once;
            // the outer loop then retries on the newer core.
            _cur.compareAndSet(core, core.next())
        }
    }
}
