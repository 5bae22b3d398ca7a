/*
 * Static trial screen: BaseTrialFragment with the plain trial layout.
 */
package com.dradario.layers.feature.onboarding.trial.ui

import resources.R

class TrialFragment : BaseTrialFragment(R.layout.fragment_trial)
