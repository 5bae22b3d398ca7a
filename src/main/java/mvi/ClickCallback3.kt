package mvi

import com.badoo.mvicore.element.NewsPublisher

/**
 * (action, effect, state) -> result or null, as a feature's news publisher or post-processor.
 */
typealias ClickCallback3<A, E, S, R> = NewsPublisher<A, E, S, R>
