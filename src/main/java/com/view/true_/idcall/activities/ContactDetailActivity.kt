/*
 * Shows one contact passed in the launching intent and lets the user call, message, open call
 * history, copy the number, edit, delete, save or mark it favourite. onActivityReady stores the
 * intent's Contact in contact, then looks its number up in ContactsRepository; the result, kept in
 * mContact, decides whether the favourite row or the save row appears and, in onCreateOptionsMenu,
 * whether delete is offered. Every menu handler and click listener reads contact, so
 * onActivityReady must have set it before any of them runs. Destroying the screen writes "other"
 * under KEY_CALL_LOG_THEME.
 */
package com.view.true_.idcall.activities

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.view.true_.idcall.R
import com.view.true_.idcall.base.BaseActivity
import com.view.true_.idcall.callbacks.OnDialogClickListener
import com.view.true_.idcall.dataloaders.ContactsLoader
import com.view.true_.idcall.dataloaders.ImageLoader
import com.view.true_.idcall.datas.Contact
import com.view.true_.idcall.dialogs.CustomAlertDialog
import com.view.true_.idcall.repositories.ContactsRepository
import com.view.true_.idcall.settings.PreferenceUtils
import com.view.true_.idcall.utils.EXTRA_CONTACT
import com.view.true_.idcall.utils.KEY_CALL_LOG_THEME
import com.view.true_.idcall.utils.NavigationUtils
import com.view.true_.idcall.utils.Utils

import com.evdeno.admoblib.ads.EvdeNoInterstitial

import de.hdodenhof.circleimageview.CircleImageView

class ContactDetailActivity : BaseActivity() {
    /**
     * Stored contact matching the shown number, or null when the lookup in onActivityReady finds
     * none.
     */
    private var mContact: Contact? = null
    /**
     * Filled in onActivityReady; the nullable cast leaves it null if the system returns no
     * clipboard service.
     */
    private var clipboarManager:ClipboardManager?=null
    private var myClip: ClipData? = null
    /**
     * Contact read from the intent; reading it before onActivityReady assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var contact: Contact

    override fun getLayout(): Int {
        return R.layout.activity_contact_detail
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.nav_edit_contact -> {
                // Uses the intent contact's id, not mContact's.
                NavigationUtils.navigateToEditContact(this, contact.id)
                return true
            }

            R.id.nav_delete_contact -> {
                CustomAlertDialog.showAlertDialog(
                    this,
                    "Delete Confirmation",
                    "Are you sure to delete " + contact.name + " contact?",
                    "Delete", "Cancel", object : OnDialogClickListener {
                        override fun onPositiveButtonClick() {
                            // Deletes by phone number rather than id; the screen closes only when
                            // the repository reports success, otherwise it stays open and shows a
                            // toast.
                            if (ContactsRepository.deleteContact(applicationContext,contact.phone)){
                                finish()
                            }
                            else{
                                toast("Something went wrong")
                            }
                        }

                        // Cancel leaves the contact untouched.
                        override fun onNegativeButtonClick() {

                        }

                    })
                return true
            }
            R.id.nav_copy_number->{
                myClip = ClipData.newPlainText("text", contact.phone)

                // myClip was assigned just above, so the !! holds; with no clipboard service the
                // copy is skipped but the toast still shows.
                clipboarManager?.setPrimaryClip(myClip!!)
                toast("Number Copied!")
                return true
            }
        }
        // Items not handled above go to the superclass.
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_contact_detail, menu)
        // Delete is offered only when the number matched a stored contact and the shown contact's
        // id is not -1; otherwise there is nothing to remove.
        if (mContact == null || (mContact != null && contact.id == -1L)) {
            menu?.findItem(R.id.nav_delete_contact)?.isVisible = false
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onActivityReady(onSavedInstanceState: Bundle?) {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        clipboarManager=getSystemService(Context.CLIPBOARD_SERVICE)as ClipboardManager?

        settings = PreferenceUtils(this)
        // Requires a Contact under EXTRA_CONTACT; a missing or different extra makes this cast
        // throw.
        contact = intent.getSerializableExtra(EXTRA_CONTACT) as Contact
        // The image comes from contact.path.
        val img: CircleImageView = findViewById(R.id.profile_image)

        ImageLoader.loadProfileImage(this, img, contact.path)
        val textView: TextView = findViewById(R.id.tvname)
        textView.setText(contact.name)

        // The lookup uses the number as returned by Utils.getNumber, so a match depends on that
        // form rather than the raw string.
        mContact =
            ContactsRepository.getContactByPhoneNumber(Utils.getNumber(contact.phone), this)
        if (mContact != null) {
            val linearLayout = findViewById<LinearLayout>(R.id.ll_favorite)
            linearLayout.visibility = View.VISIBLE
        } else {
            val linearLayout = findViewById<LinearLayout>(R.id.ll_save)
            linearLayout.visibility = View.VISIBLE
        }

        val appBar = findViewById<AppBarLayout>(R.id.app_bar)
        // Show the contact name as title once the app bar is mostly collapsed
        appBar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // Example: with a toolbar layout 600 px tall, an offset of -200 gives 200/600 ≈
                // 0.33 and shows the name, while -150 gives 0.25 and clears it. A height of 0
                // gives 0/0.0 = NaN at offset 0 (title cleared) and Infinity otherwise (title
                // shown).
                if (Math.abs(verticalOffset) / findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout).height.toDouble() > 0.3) {
                    findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout).title = contact.name
                } else {
                    findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout).title = ""
                }
            }

        })
        val tvPhone = findViewById<TextView>(R.id.tvphone)
        tvPhone.text = contact.phone
        val tvCategory = findViewById<TextView>(R.id.tvcategory)
        tvCategory.text = contact.type

        findViewById<ImageView>(R.id.iv_history).setOnClickListener {
            // Navigation runs inside the interstitial callback, so history opens only when that
            // callback is invoked.
            EvdeNoInterstitial.showInterstitial { NavigationUtils.navigateToCallLogHistory(applicationContext,contact.phone) }
        }

        findViewById<ImageView>(R.id.iv_call).setOnClickListener {
            NavigationUtils.navigateToCallActivity(this,contact.phone)
        }
        // Both call icons start the same call to contact.phone.
        findViewById<ImageView>(R.id.iv_call_to).setOnClickListener {
            NavigationUtils.navigateToCallActivity(this,contact.phone)
        }

        val chkFav = findViewById<CheckBox>(R.id.chk_favorite)
        // Checked only when fav is exactly 1; any other value leaves it unchecked.
        chkFav.isChecked = contact.fav == 1

        findViewById<CheckBox>(R.id.chk_favorite).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The click listener sees the state after the toggle. Adding (1) waits for the
                // interstitial callback and uses the application context; removing (0) runs at
                // once with the activity.
                if ((v as CheckBox).isChecked) {
                    EvdeNoInterstitial.showInterstitial {
                        ContactsLoader.makeAddOrRemoveFavContactCursor(applicationContext,contact.id,1)
                    }
                } else {
                    ContactsLoader.makeAddOrRemoveFavContactCursor(this@ContactDetailActivity,contact.id,0)
                }
            }
        })

        findViewById<ImageView>(R.id.iv_message).setOnClickListener {
            NavigationUtils.navigateToSmsActivity(this,contact.phone)
        }

        findViewById<ImageView>(R.id.iv_msg).setOnClickListener {
            NavigationUtils.navigateToSmsActivity(this,contact.phone)
        }

        // Passes the whole Contact so the save screen gets more than just the number.
        findViewById<ImageView>(R.id.iv_save).setOnClickListener {
            NavigationUtils.navigateToSaveContact(this,contact)
        }
    }

    override fun onDestroy() {
        // Runs on every destroy, including configuration changes, and resets the theme key before
        // the superclass cleanup.
        PreferenceUtils(this).setString(KEY_CALL_LOG_THEME, "other")
        super.onDestroy()
    }


}
