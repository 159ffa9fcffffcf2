/*
 * Binds one inspection-report row to the item it shows, and turns the user's edits into
 * `ReportChanged` events on a shared `PublishSubject`. Which controls the row shows depends on
 * `responseType`: pass/fail/RR or yes/no checkboxes, a numeric or comment text box, or a photo
 * button. A text-change stream set up once in `init` sends `OtherChanged`. Checkbox listener
 * objects, attached in `bind`, keep the checkboxes mutually exclusive and send
 * `CheckboxesChanged`. The `settingText` and `checkboxLock` flags mark writes made by the code
 * itself, so that restoring saved state in `bind` sends no events back.
 */
package com.renlalio.dvir2.ui.newreport

import android.text.InputType
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.renlalio.dvir2.R
import com.renlalio.dvir2.data.models.forms.LocalizedStringData
import com.renlalio.dvir2.data.models.forms.localize
import com.renlalio.dvir2.util.ResponseType
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.subjects.PublishSubject

import kotlinx.android.extensions.LayoutContainer

class InspectionItemViewHolder(
    override val containerView: View,
    private val events: PublishSubject<ReportChanged>
) : ItemViewHolder(containerView), LayoutContainer {
    /**
     * Id of the item this holder currently shows; it is null until the first `bind`. Text events
     * are dropped while it is null, and `bind` compares against it to choose between a full setup
     * and a light refresh.
     */
    private var itemId: Int? = null
    /**
     * Shared by `bind` and both listener classes: while true, `onCheckedChanged` returns at once.
     * This blocks events and cascades when checkboxes are set from code, including the nested
     * calls made inside a listener.
     */
    private var checkboxLock = false
    /**
     * True only while `bind` writes saved text into the edit field, so that write is not reported
     * as a user edit.
     */
    private var settingText = false

    init {
        val editText = containerView.findViewById<TextInputEditText>(R.id.edittext)

        // The initial value is skipped, then code-driven writes and changes made before any item
        // is bound are filtered out. After that, `skip(1)` drops the first change that passes the
        // filter, once for the life of the holder. The subscription lives as long as the holder
        // and always reads the current `itemId`.
        RxTextView.textChanges(editText)
            .skipInitialValue()
            .filter { !settingText && itemId != null }
            .skip(1)
            .map {
                // Cleared text is sent as null rather than an empty string.
                OtherChanged(
                    itemId!!,
                    if (it.isEmpty()) {
                        null
                    } else {
                        it.toString()
                    }
                )
            }
            .subscribe(events)
    }

    /**
     * The first bind, or a bind to a different item id, rebuilds the whole row. Rebinding the same
     * id only refreshes the photo button label and the pass/fail checkboxes, so the text and
     * listeners set earlier stay in place.
     */
    fun bind(data: NewReportInspectionItemData, localizations: List<LocalizedStringData>) {

        containerView.findViewById<TextView>(R.id.item_description).text = data.descriptionTag.localize(localizations)
        // Optional items have their localized description passed as the argument to the `optional`
        // format string.
        if (!data.required) {
            containerView.findViewById<TextView>(R.id.item_description).text =
                itemView.context.getString(R.string.optional, containerView.findViewById<TextView>(R.id.item_description).text.toString())
        }

        // When a recycled holder gets a new item, every visibility, label, input type and listener
        // must be reset, because they still hold the previous item's setup.
        if (this.itemId == null || data.id != this.itemId) {
            // only do this if the data is actually new
            this.itemId = data.id
            // The flag is set before `setText` because the text-change stream sees the change
            // during the `setText` call.
            settingText = true
            containerView.findViewById<TextInputEditText>(R.id.edittext).setText(data.other)
            settingText = false
            containerView.findViewById<TextView>(R.id.item_description).visibility = if (data.responseType != ResponseType.INTEGER && data.responseType != ResponseType.COMMENTS) View.VISIBLE else View.GONE
            containerView.findViewById<ConstraintLayout>(R.id.checkbox_layout).visibility = if (data.responseType == ResponseType.PASS_FAIL_RR || data.responseType == ResponseType.YES_NO) View.VISIBLE else View.GONE
            // The text box shows for INTEGER and COMMENTS, and also when the saved state has rr or
            // fail. For example, a PASS_FAIL_RR item with fail=true opens with its comment box
            // visible.
            containerView.findViewById<TextInputLayout>(R.id.edittext_layout).visibility = if (data.responseType == ResponseType.INTEGER || data.responseType == ResponseType.COMMENTS || data.rr || data.fail) View.VISIBLE else View.GONE
            containerView.findViewById<MaterialButton>(R.id.photo_button).visibility = if (data.responseType == ResponseType.PHOTO || data.responseType == ResponseType.SECURE_PHOTO) View.VISIBLE else View.GONE
            // set listeners so checkboxes are mutually exclusive
            when (data.responseType) {
                ResponseType.PASS_FAIL_RR -> {
                    containerView.findViewById<TextView>(R.id.pass_text).text = itemView.context.getString(R.string.pass)
                    containerView.findViewById<TextView>(R.id.fail_text).text = itemView.context.getString(R.string.fail)
                    containerView.findViewById<TextView>(R.id.rr_text).visibility = View.VISIBLE
                    containerView.findViewById<CheckBox>(R.id.rr_checkbox).visibility = View.VISIBLE

                    containerView.findViewById<TextInputLayout>(R.id.edittext_layout).hint = itemView.context.getString(R.string.comments)
                    containerView.findViewById<TextInputEditText>(R.id.edittext).inputType = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_AUTO_CORRECT or InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE

                    // One listener object handles all three checkboxes and tells them apart by
                    // view id.
                    val checkBoxListner =
                        PassFailRrCheckboxListener(itemView, data.id)
                    // Tapping a label toggles its checkbox, which runs the same listener as
                    // tapping the box itself.
                    containerView.findViewById<TextView>(R.id.pass_text).setOnClickListener { containerView.findViewById<CheckBox>(R.id.pass_checkbox).isChecked = !containerView.findViewById<CheckBox>(R.id.pass_checkbox).isChecked }
                    containerView.findViewById<TextView>(R.id.fail_text).setOnClickListener { containerView.findViewById<CheckBox>(R.id.fail_checkbox).isChecked = !containerView.findViewById<CheckBox>(R.id.fail_checkbox).isChecked }
                    containerView.findViewById<TextView>(R.id.rr_text).setOnClickListener { containerView.findViewById<CheckBox>(R.id.rr_checkbox).isChecked = !containerView.findViewById<CheckBox>(R.id.rr_checkbox).isChecked }
                    containerView.findViewById<CheckBox>(R.id.pass_checkbox).setOnCheckedChangeListener(checkBoxListner)
                    containerView.findViewById<CheckBox>(R.id.fail_checkbox).setOnCheckedChangeListener(checkBoxListner)
                    containerView.findViewById<CheckBox>(R.id.rr_checkbox).setOnCheckedChangeListener(checkBoxListner)

                    // The lock keeps the saved states from being echoed as `CheckboxesChanged`. It
                    // also stops fail=true from forcing rr on.
                    checkboxLock = true
                    containerView.findViewById<CheckBox>(R.id.pass_checkbox).isChecked = data.pass
                    containerView.findViewById<CheckBox>(R.id.fail_checkbox).isChecked = data.fail
                    containerView.findViewById<CheckBox>(R.id.rr_checkbox).isChecked = data.rr
                    checkboxLock = false
                }

                ResponseType.YES_NO -> {
                    containerView.findViewById<TextView>(R.id.pass_text).text = itemView.context.getString(R.string.yes)
                    containerView.findViewById<TextView>(R.id.fail_text).text = itemView.context.getString(R.string.no)
                    containerView.findViewById<TextView>(R.id.rr_text).visibility = View.GONE
                    containerView.findViewById<CheckBox>(R.id.rr_checkbox).visibility = View.GONE

                    containerView.findViewById<TextInputLayout>(R.id.edittext_layout).hint = itemView.context.getString(R.string.comments)
                    containerView.findViewById<TextInputEditText>(R.id.edittext).inputType = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_AUTO_CORRECT or InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE

                    val checkBoxListner = YesNoCheckboxListener(itemView, data.id)
                    containerView.findViewById<TextView>(R.id.pass_text).setOnClickListener { containerView.findViewById<CheckBox>(R.id.pass_checkbox).isChecked = !containerView.findViewById<CheckBox>(R.id.pass_checkbox).isChecked }
                    containerView.findViewById<TextView>(R.id.fail_text).setOnClickListener { containerView.findViewById<CheckBox>(R.id.fail_checkbox).isChecked = !containerView.findViewById<CheckBox>(R.id.fail_checkbox).isChecked }
                    containerView.findViewById<CheckBox>(R.id.pass_checkbox).setOnCheckedChangeListener(checkBoxListner)
                    containerView.findViewById<CheckBox>(R.id.fail_checkbox).setOnCheckedChangeListener(checkBoxListner)
                    // The same checkbox views are reused across binds, so a listener left from an
                    // earlier PASS_FAIL_RR bind is removed here.
                    containerView.findViewById<CheckBox>(R.id.rr_checkbox).setOnCheckedChangeListener(null)

                    checkboxLock = true
                    containerView.findViewById<CheckBox>(R.id.pass_checkbox).isChecked = data.pass
                    containerView.findViewById<CheckBox>(R.id.fail_checkbox).isChecked = data.fail
                    checkboxLock = false
                }
                ResponseType.INTEGER -> {
                    // INTEGER and COMMENTS rows hide the description view, so the floating hint
                    // carries the label instead, with the same optional wrapping.
                    containerView.findViewById<TextInputLayout>(R.id.edittext_layout).hint = data.descriptionTag.localize(localizations)
                    if (!data.required) {
                        containerView.findViewById<TextInputLayout>(R.id.edittext_layout).hint =
                            itemView.context.getString(R.string.optional, containerView.findViewById<TextInputLayout>(R.id.edittext_layout).hint.toString())
                    }
                    // The number keyboard allows a leading minus sign.
                    containerView.findViewById<TextInputEditText>(R.id.edittext).inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
                }
                ResponseType.COMMENTS -> {
                    containerView.findViewById<TextInputLayout>(R.id.edittext_layout).hint = data.descriptionTag.localize(localizations)
                    if (!data.required) {
                        containerView.findViewById<TextInputLayout>(R.id.edittext_layout).hint =
                            itemView.context.getString(R.string.optional, containerView.findViewById<TextInputLayout>(R.id.edittext_layout).hint.toString())
                    }
                    containerView.findViewById<TextInputEditText>(R.id.edittext).inputType = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_AUTO_CORRECT or InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE

                }
                ResponseType.PHOTO, ResponseType.SECURE_PHOTO -> {
                    // An empty or null `other` means no photo yet. Any other value switches the
                    // label to retake.
                    containerView.findViewById<MaterialButton>(R.id.photo_button).text = itemView.context.getString(
                        if (data.other.isNullOrEmpty()) R.string.take_photo else R.string.retake_photo
                    )
                    // The click captures this bind's id and tag and leaves the photo flow to
                    // whoever consumes `events`.
                    containerView.findViewById<MaterialButton>(R.id.photo_button).setOnClickListener { events.onNext(TakePhoto(data.id, data.descriptionTag)) }

                }
                else -> {
                }
            }
        } else {
            // On a same-item rebind, `other` may now hold a photo, so the button label is
            // recomputed.
            if (data.responseType == ResponseType.PHOTO || data.responseType == ResponseType.SECURE_PHOTO) { // update the photo button
                containerView.findViewById<MaterialButton>(R.id.photo_button).text = itemView.context.getString(
                    if (data.other.isNullOrEmpty()) R.string.take_photo else R.string.retake_photo
                )
            }
            // Only pass and fail are restored here under the lock; the rr checkbox keeps whatever
            // state it already shows.
            checkboxLock = true
            containerView.findViewById<CheckBox>(R.id.pass_checkbox).isChecked = data.pass
            containerView.findViewById<CheckBox>(R.id.fail_checkbox).isChecked = data.fail
            checkboxLock = false
        }
    }

    inner class PassFailRrCheckboxListener(
        private val view: View,
        private val itemId: Int
    ) : CompoundButton.OnCheckedChangeListener {
        /**
         * Setting `isChecked` from code calls listeners synchronously, so the lock taken below
         * makes the nested calls return early. This method therefore sees only the user's own
         * change.
         */
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            if (checkboxLock) return
            checkboxLock = true
            when (buttonView.id) {
                R.id.pass_checkbox -> {
                    if (isChecked) {
                        containerView.findViewById<CheckBox>(R.id.fail_checkbox).isChecked = false
                    }
                }
                R.id.fail_checkbox -> {
                    if (isChecked) {
                        containerView.findViewById<CheckBox>(R.id.pass_checkbox).isChecked = false
                        // Checking fail also checks rr. Because the lock is held, the rr branch
                        // does not run for that nested change, so the comment box is shown
                        // directly here.
                        containerView.findViewById<CheckBox>(R.id.rr_checkbox).isChecked = true
                        containerView.findViewById<TextInputLayout>(R.id.edittext_layout).visibility = View.VISIBLE
                    }
                }
                R.id.rr_checkbox -> {
                    // The comment box hides only when neither rr nor fail is checked. For example,
                    // unchecking rr while fail is still checked keeps the box visible.
                    containerView.findViewById<TextInputLayout>(R.id.edittext_layout).visibility = if (!isChecked && !containerView.findViewById<CheckBox>(R.id.fail_checkbox).isChecked) View.GONE else View.VISIBLE
                }
            }
            // Sends the states of all three boxes after the cascade. For example, tapping fail
            // while pass is checked sends (id, false, true, true). An uncheck, which changes no
            // other box, still sends an event.
            events.onNext(CheckboxesChanged(itemId, containerView.findViewById<CheckBox>(R.id.pass_checkbox).isChecked, containerView.findViewById<CheckBox>(R.id.fail_checkbox).isChecked, containerView.findViewById<CheckBox>(R.id.rr_checkbox).isChecked))
            checkboxLock = false
        }
    }

    inner class YesNoCheckboxListener(
        private val view: View,
        private val itemId: Int
    ) : CompoundButton.OnCheckedChangeListener {
        /**
         * Checking yes clears no and hides the comment box; checking no clears yes and shows it.
         * Unchecking either box changes nothing else but still sends an event.
         */
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            if (checkboxLock) return
            checkboxLock = true
            when (buttonView.id) {
                R.id.pass_checkbox -> {
                    if (isChecked) {
                        containerView.findViewById<CheckBox>(R.id.fail_checkbox).isChecked = false
                        containerView.findViewById<TextInputLayout>(R.id.edittext_layout).visibility = View.GONE
                    }
                }
                R.id.fail_checkbox -> {
                    if (isChecked) {
                        containerView.findViewById<CheckBox>(R.id.pass_checkbox).isChecked = false
                        containerView.findViewById<TextInputLayout>(R.id.edittext_layout).visibility = View.VISIBLE
                    }
                }
            }
            // The rr value is always sent as false, since yes/no items hide the rr box.
            events.onNext(CheckboxesChanged(itemId, containerView.findViewById<CheckBox>(R.id.pass_checkbox).isChecked, containerView.findViewById<CheckBox>(R.id.fail_checkbox).isChecked, false))
            checkboxLock = false
        }
    }

}
