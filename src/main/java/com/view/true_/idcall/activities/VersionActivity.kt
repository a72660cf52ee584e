/*
 * Shows an update screen for the Version carried in the launching intent. The update button hands
 * off to AppsUtils.updateApp. The skip button is hidden when the version's flag is "yes" in any
 * letter case; otherwise it opens MainActivity with a skip marker and closes this screen.
 */
package com.view.true_.idcall.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button

import com.view.true_.idcall.R
import com.view.true_.idcall.base.BaseActivity
import com.view.true_.idcall.datas.Version
import com.view.true_.idcall.utils.AppsUtils

class VersionActivity : BaseActivity() {
    override fun getLayout(): Int {
        return R.layout.activity_version;
    }

    companion object{
        const val EXTRA_VERSION="extra_version";
        const val EXTRA_SKIP="extra_skip";
    }
    override fun onActivityReady(onSavedInstanceState: Bundle?) {
        // The cast to the non-null Version throws if the extra is absent, so every caller must put
        // a Version under EXTRA_VERSION.
        val version = intent.getSerializableExtra(EXTRA_VERSION) as Version;
        // The comparison ignores case, so "YES" or "Yes" also hides skip; any other value,
        // including an empty one, shows it.
        if (version.flag.equals("yes", true)) {
            findViewById<Button>(R.id.btn_skip).visibility = View.GONE;
        } else {
            findViewById<Button>(R.id.btn_skip).visibility = View.VISIBLE;
        }

        findViewById<Button>(R.id.btn_update).setOnClickListener {
            AppsUtils.updateApp(this);
        }

        findViewById<Button>(R.id.btn_skip).setOnClickListener {
            startActivity(Intent(this,MainActivity::class.java).apply {
                putExtra(EXTRA_SKIP,"skip");
            });
            // Finishing removes this screen from the back stack, so back from MainActivity does
            // not return here.
            finish();
        }

    }
}
