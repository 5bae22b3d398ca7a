/*
 * Turns a JSON dialog description into DialogData and shows it through the controller's
 * dialogPresenter unless the activity is finishing. Title, message and each button's name and
 * script are read with getStringOrNull. A missing buttons array leaves buttons null, while an
 * empty array gives an empty list.
 */
package app.draratix.coroutines

import com.draratix.android.sdk.activity.DraraTixBaseViewController
import com.draratix.android.sdk.utility.DraraTixLog
import offer.DialogData
import offer.DialogData.Button
import org.json.JSONException
import org.json.JSONObject
import app.draratix.getStringOrNull

internal class PresentDialogCoroutine(
    private val jsonString: String,
    private val controller: DraraTixBaseViewController
) {

    suspend fun run() {
        DraraTixLog.d("presentDialog")
        val dialogData = try {
            val json = JSONObject(jsonString)
            val title = json.getStringOrNull("title")
            val message = json.getStringOrNull("message")
            val jsonButtons = json.optJSONArray("buttons")

            var buttons: MutableList<Button>? = null
            if (jsonButtons != null) {
                buttons = ArrayList()
                val length = jsonButtons.length()
                if (length > 0) {
                    var index = 0
                    // The do-while is entered only when length is above zero; for a length of 2 it
                    // reads indices 0 and 1 in order.
                    do {
                        val i = index++
                        val buttonObj = jsonButtons.getJSONObject(i)
                        val name = buttonObj.getStringOrNull("name")
                        val script = buttonObj.getStringOrNull("script")
                        buttons.add(Button(name, script))
                    } while (index < length)
                }
            }
            DialogData(title, message, buttons)
        } catch (e: JSONException) {
            DraraTixLog.e(e.message)
            return
        }
        if (!controller.activity.isFinishing) {
            controller.dialogPresenter.show(controller.activity, dialogData)
        }
    }
}
