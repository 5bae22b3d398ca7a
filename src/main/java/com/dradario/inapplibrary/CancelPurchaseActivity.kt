/*
 * Handles cancel intents from both onCreate and onNewIntent, so an already running instance also
 * reacts. A SKU extra stores that SKU, and an all-SKU extra sets a cancel-all flag. Each case
 * first clears CancelPurchaseStorage and marks it confirmed, then shows a toast. The activity
 * always finishes afterwards.
 */
package com.dradario.inapplibrary

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import app.billing2.CancelPurchaseStorage
import app.billing2.PurchaseStore
import inapp.R

@Suppress("DEPRECATION")
internal class CancelPurchaseActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = this.intent
        handleCancelIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleCancelIntent(intent)
    }

    private fun handleCancelIntent(intent: Intent) {
        val storage = CancelPurchaseStorage(this)
        val skuKey = getString(R.string.inapp_library_sku_key)
        val allSkuKey = getString(R.string.inapp_library_all_sku_key)
        intent.getStringExtra(skuKey)?.let { skuForCancel ->
            resetStorage(storage)
            storage.setSkuForCancel(skuForCancel)
            showCancelToast()
        }
        // This is checked after the SKU extra. If both extras are present, the reset wipes the
        // stored SKU, only the cancel-all flag remains, and the toast shows twice.
        if (intent.hasExtra(allSkuKey)) {
            resetStorage(storage)
            storage.setNeedToCancelAll(true)
            showCancelToast()
        }
        finish()
    }

    private fun resetStorage(storage: PurchaseStore) {
        storage.clear()
        storage.isConfirmed = true
    }

    private fun showCancelToast() {
        Toast.makeText(
            this,
            "Well done! Launch the app for finish canceling.",
            Toast.LENGTH_LONG
        ).show()
    }
}
