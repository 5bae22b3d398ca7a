/*
 * Animated trial screen: BaseTrialFragment with the animated layout.
 */
package com.dradario.layers.feature.onboarding.trial.ui

import resources.R

class TrialAnimatedFragment : BaseTrialFragment(R.layout.fragment_trial_animated)
