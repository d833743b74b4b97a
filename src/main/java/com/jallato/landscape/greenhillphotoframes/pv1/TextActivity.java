/*
 * Lets the user write a text label and set its size, font, style and colour while previewing it in
 * the edit box, then returns the settings to the caller. Size comes from a seek bar, font from a
 * Gallery fed by FontAdapter over the same FontFamily array this class loads, and colour from an
 * AmbilWarnaDialog. Each choice updates both a field and the preview. Apply returns the fields as
 * RESULT_OK extras. Clear finishes without setting a result, which leaves the caller with
 * RESULT_CANCELED.
 */
package com.jallato.landscape.greenhillphotoframes.pv1;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.jallato.analyticsconfig.MyApplication;

import yuku.ambilwarna.AmbilWarnaDialog;

public class TextActivity extends Activity implements
        View.OnClickListener, AdapterView.OnItemSelectedListener {

    EditText editText;
    ImageButton colorButton;
    /**
     * textSize starts at 18 and then follows the seek bar. fontIndex stays 0 until the gallery
     * reports a selection. textColor starts as btn_pressed_color.
     */
    int textColor, textSize = 18, fontIndex;
    String text;
    Typeface typeface;
    String[] fontFamilies;
    Button applyButton, clearButton;
    LinearLayout applyLayout, clearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.text_activity);
        MyApplication.getInstance().trackEvent(getClass().toString(), "Click Event", "OnCreate Method");
        editText = (EditText) findViewById(R.id.tvw);
        SeekBar seekSize = ((SeekBar) findViewById(R.id.seekbarRound));
        colorButton = ((ImageButton) findViewById(R.id.btnColor));
        textColor = getResources().getColor(R.color.btn_pressed_color);
        text = editText.getText().toString();
        editText.setTextSize(textSize);
        editText.setTextColor(textColor);
        colorButton.setBackgroundColor(textColor);
        fontFamilies = getResources().getStringArray(R.array.FontFamily);
        seekSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public final void onStopTrackingTouch(SeekBar seekBar) {
            }

            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setting text with text seek bar
                textSize = (progress + 10);
                // Progress 0 maps to size 10 and progress 30 maps to 40. The one-argument
                // setTextSize reads the value in scaled pixels.
                editText.setTextSize(textSize);
            }
        });
        Gallery fontGallery = (Gallery) findViewById(R.id.fontGalley);
        fontGallery.setAdapter(new FontAdapter(this));
        fontGallery.setOnItemSelectedListener(this);
        findViewById(R.id.btnB).setOnClickListener(this);
        findViewById(R.id.btnI).setOnClickListener(this);
        findViewById(R.id.btnBI).setOnClickListener(this);
        findViewById(R.id.btnN).setOnClickListener(this);
        findViewById(R.id.btnColor).setOnClickListener(this);

        applyLayout = (LinearLayout)findViewById(R.id.llapply);
        applyLayout.setOnClickListener(this);

        clearLayout = (LinearLayout)findViewById(R.id.llclear);
        clearLayout.setOnClickListener(this);

        applyButton = (Button)findViewById(R.id.btnApply);
        applyButton.setOnClickListener(this);

        clearButton = (Button)findViewById(R.id.btnClear);
        clearButton.setOnClickListener(this);
    }

    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {
        // The result index and the preview typeface both follow the selected position. The
        // typeface is rebuilt from assets, which drops any bold or italic applied earlier.
        fontIndex = position;
        typeface = Typeface.createFromAsset(this.getAssets(),
                fontFamilies[position]);
        editText.setTypeface(typeface);
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(final View v) {

        switch (v.getId()) {
            case R.id.btnB:
                // The style buttons change only the preview. Bold and italic are not part of the
                // result extras.
                editText.setTypeface(editText.getTypeface(), Typeface.BOLD);
                MyApplication.getInstance().trackEvent(getClass().toString(), "Click Event", "Bold Text");
                break;

            case R.id.btnI:
                editText.setTypeface(editText.getTypeface(), Typeface.ITALIC);
                MyApplication.getInstance().trackEvent(getClass().toString(), "Click Event", "Italic Text");
                break;

            case R.id.btnBI:
                editText.setTypeface(editText.getTypeface(), Typeface.BOLD_ITALIC);
                MyApplication.getInstance().trackEvent(getClass().toString(), "Click Event", "Bold and Italic Text");
                break;

            case R.id.btnN:
                // Typeface.create derives the regular style of the current typeface, so a bold or
                // italic one is replaced rather than kept.
                editText.setTypeface(Typeface.create(editText.getTypeface(), Typeface.NORMAL));
                MyApplication.getInstance().trackEvent(getClass().toString(), "Click Event", "Normal Text");
                break;

            case R.id.btnColor:

                // The dialog opens at the current colour. onOk updates the field, the preview and
                // the button swatch together, and cancel changes nothing. The event is logged when
                // the dialog opens, not when a colour is picked.
                new AmbilWarnaDialog(this, textColor, false, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onCancel(AmbilWarnaDialog ambilWarnaDialog) {

                    }

                    @Override
                    public void onOk(AmbilWarnaDialog ambilWarnaDialog, int color) {
                        textColor = color;
                        editText.setTextColor(textColor);
                        colorButton.setBackgroundColor(textColor);
                    }
                }).show();
                MyApplication.getInstance().trackEvent(getClass().toString(), "Click Event", "Color Piker");
                break;

            // Apply and clear each have both a layout and a button mapped to the same action.
            case R.id.llapply:
            case R.id.btnApply:
                applyAndFinish();
                break;
            case R.id.llclear:
            case R.id.btnClear:
                cancelAndFinish();
                break;
        }
    }

    /**
     * The caller must read these extra keys, and textTypeface holds an index into FontFamily, not a
     * Typeface.
     */
    public void applyAndFinish() {
        // The text is read at apply time so that every edit is included.
        text = editText.getText().toString();
        Intent resultIntent = new Intent();
        resultIntent.putExtra("text", text);
        resultIntent.putExtra("textSize", textSize);
        resultIntent.putExtra("textTypeface", fontIndex);
        resultIntent.putExtra("textColor", textColor);
        setResult(RESULT_OK, resultIntent);
        finish();
        // finish() only schedules the close, so this logging call still runs.
        MyApplication.getInstance().trackEvent(getClass().toString(), "Click Event", getString(R.string.txt_done));
    }

    public void cancelAndFinish() {
        MyApplication.getInstance().trackEvent(getClass().toString(), "Click Event", getString(R.string.txt_cancel));
        finish();
    }

}
