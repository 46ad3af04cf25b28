// Stand-in for a store app's install-referrer provider: answers the row inserted for the queried package.
package stub

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri

class StoreReferrerProvider : ContentProvider() {
    private val rows = mutableMapOf<String, ContentValues>()
    private val columns = arrayOf("referrer", "click_seconds", "install_begin_seconds")

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        rows[values!!.getAsString("package")] = values
        return uri
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
        MatrixCursor(columns).apply { rows[args?.firstOrNull()]?.let { row -> addRow(columns.map { row.get(it) }) } }

    override fun getType(uri: Uri) = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
}
