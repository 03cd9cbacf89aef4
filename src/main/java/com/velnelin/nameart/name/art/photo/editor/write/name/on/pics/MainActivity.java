/*
 * The editor screen. Each tool button puts a different adapter into the one horizontal list, and
 * the adapters report the chosen row through the ItemListener and FontListener callbacks. Each
 * callback changes one canvas layer and stores the row, so reopening the same tool highlights it
 * again. Stickers come back from Sticker_Selection as an activity result and are added as
 * MovableView layers. The static fields are shared with DotsOverlayView and MovableView, which
 * read and write them directly. Saving draws the canvas into a bitmap, writes it as a PNG, stores
 * its path under "gtgt" and opens Sharing_act.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.Stickers_Fragments.StickerData;
import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.Stickers_Fragments.Sticker_Selection;
import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.adapters.EffectTypes.AssetType;
import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.adapters.ItemAdapter;
import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.adapters.TextFontAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The editor. The canvas stacks the background, the brush overlay, the name and the stickers,
 * with the frame on top. Save writes the canvas to DCIM/Camera and opens Sharing_act.
 */
public class MainActivity extends AppCompatActivity implements ItemAdapter.ItemListener,
        TextFontAdapter.FontListener, View.OnClickListener {

    /**
     * onActivityResult handles a result only when it carries this request code.
     */
    static final int STICKER_REQUEST = 1;

    // Read by DotsOverlayView.
    public static int brushType = 0;
    public static boolean brushEnabled = false;
    public static SeekBar spacingSeekBar;
    public static LinearLayout brushControls;
    /**
     * This is the layer that currently shows the edit border. Whoever replaces it first calls
     * setEditing(false) on the old one, so at most one layer shows a border at a time.
     */
    public static MovableView editingView;
    /**
     * This field is static because the static onBrushStrokeFinished needs to reach it.
     */
    static Button clearButton;

    FrameLayout canvasLayout;
    ImageView backgroundImage;
    ImageView frameImage;
    TextView nameText;
    MovableView nameView;
    DotsOverlayView dotsView;
    RecyclerView toolList;
    /**
     * This flag becomes the 1 or 0 in the saved file's name. Once a frame is picked it stays true
     * for the rest of this editor.
     */
    boolean frameChosen = false;
    // Selected row of each list; -1 marks none.
    int fontPos = -1, dotPos = 0, framePos = -1, bgPos = -1, texturePos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The statics outlive an editor; a new one starts with the brush off.
        brushType = 0;
        brushEnabled = false;
        // Without this reset, the first touch in a new editor would call setEditing on a view left
        // over from an editor that has already closed.
        editingView = null;

        canvasLayout = findViewById(R.id.editor_canvas);
        backgroundImage = findViewById(R.id.editor_background);
        frameImage = findViewById(R.id.editor_frame);
        toolList = findViewById(R.id.editor_list);
        // All the tools share this one horizontal list; each tool button replaces its adapter.
        toolList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        brushControls = findViewById(R.id.brush_controls);
        spacingSeekBar = findViewById(R.id.spacing_seekbar);
        clearButton = findViewById(R.id.clear_button);

        nameText = new TextView(this);
        nameText.setTextSize(40);
        nameText.setTextColor(ContextCompat.getColor(this, R.color.editor_name));
        nameText.setText(R.string.editor_name_default);
        nameView = new MovableView(this, nameText);
        // Adding the view at the frame's index pushes the frame up by one, so the name sits under
        // the frame and the frame stays on top.
        canvasLayout.addView(nameView, canvasLayout.indexOfChild(frameImage),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        ((EditText) findViewById(R.id.name_edit)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The name changes on every keystroke. The font list copies this text when it is
                // opened, so text typed later does not show there until the list is opened again.
                nameText.setText(s);
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // The overlay needs the canvas size, known after the first layout. It goes just above
        // the background, so the name and stickers stay draggable over it.
        canvasLayout.post(new Runnable() {
            public void run() {
                dotsView = new DotsOverlayView(MainActivity.this, canvasLayout.getWidth(),
                        canvasLayout.getHeight());
                // Index 1 works only while the background image is the canvas layout's first
                // child.
                canvasLayout.addView(dotsView, 1, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });

        clearButton.setOnClickListener(this);
        int[] tools = {R.id.font_button, R.id.dots_button, R.id.frame_button, R.id.bg_button,
                R.id.texture_button, R.id.sticker_button, R.id.save_button};
        // Every tool button goes to the same onClick, which branches on the view id.
        for (int id : tools)
            findViewById(id).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Clear, sticker and save return early, so the list and the brush controls keep whatever
        // state they had.
        if (id == R.id.clear_button) {
            dotsView.clearPoints();
            clearButton.setVisibility(View.GONE);
            return;
        }
        if (id == R.id.sticker_button) {
            startActivityForResult(new Intent(this, Sticker_Selection.class), STICKER_REQUEST);
            return;
        }
        if (id == R.id.save_button) {
            saveImage();
            return;
        }
        // The brush controls show only with the dots tool; any other list tool hides them.
        brushControls.setVisibility(id == R.id.dots_button ? View.VISIBLE : View.GONE);
        if (id == R.id.font_button) {
            ArrayList<String> texts = new ArrayList<String>();
            // There are 21 rows, one per font file fn0 to fn20, and each previews the current
            // name.
            for (int i = 0; i < 21; i++)
                texts.add(nameText.getText().toString());
            // The stored position lets the adapter mark the last choice; -1 marks none.
            toolList.setAdapter(new TextFontAdapter(this, texts, AssetType.TEXTS, fontPos));
        } else if (id == R.id.dots_button) {
            toolList.setAdapter(new ItemAdapter(this, ResourceIds.symbolIds, AssetType.DOTS, dotPos));
        } else if (id == R.id.frame_button) {
            toolList.setAdapter(new ItemAdapter(this, ResourceIds.frameIds, AssetType.FRAMES, framePos));
        } else if (id == R.id.bg_button) {
            toolList.setAdapter(new ItemAdapter(this, ResourceIds.backgroundIds, AssetType.BGS, bgPos));
        } else if (id == R.id.texture_button) {
            toolList.setAdapter(new ItemAdapter(this, ResourceIds.textureIds, AssetType.SHADERS, texturePos));
        }
        toolList.setVisibility(View.VISIBLE);
    }

    /**
     * Row i of TextFontAdapter shows fn i, except row 0 (fn20) and row 20 (fn0).
     */
    @Override
    public void onTextSelected(int index) {
        fontPos = index;
        // For example, index 0 loads fonts/fn20.ttf, index 20 loads fonts/fn0.ttf and index 7
        // loads fonts/fn7.ttf.
        int font = index == 0 ? 20 : index == 20 ? 0 : index;
        nameText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/fn" + font + ".ttf"));
    }

    /**
     * Entry 0 turns the brush off; the overlay drops its points on its next draw.
     */
    @Override
    public void onDotSelected(int index) {
        dotPos = index;
        brushType = index;
        // Every entry except 0 turns the brush on, and brushType passes the entry's index straight
        // to the overlay.
        brushEnabled = index != 0;
        brushControls.setVisibility(View.VISIBLE);
        dotsView.invalidate();
    }

    @Override
    public void onFrameSelected(int index) {
        framePos = index;
        // The index points into the same frameIds array that the list was built from, so a row and
        // its frame always match.
        frameImage.setImageResource(ResourceIds.frameIds[index]);
        frameChosen = true;
    }

    @Override
    public void onBgSelected(int index) {
        bgPos = index;
        backgroundImage.setImageResource(ResourceIds.backgroundIds[index]);
    }

    @Override
    public Void onShaderSelected(int index) {
        texturePos = index;
        Bitmap texture = BitmapFactory.decodeResource(getResources(), ResourceIds.textureIds[index]);
        // A BitmapShader on the text paint fills the letters with the texture instead of the text
        // color, and REPEAT tiles it across and down.
        nameText.getPaint().setShader(new BitmapShader(texture, Shader.TileMode.REPEAT,
                Shader.TileMode.REPEAT));
        // Changing the paint's shader does not schedule a redraw, so both the TextView and its
        // wrapper are invalidated.
        nameView.refresh();
        // The Void return type still requires an explicit return, which can only be null.
        return null;
    }

    /**
     * The method is static so the overlay can call it without holding the activity. The clear
     * button shows only when at least one point exists.
     */
    public static void onBrushStrokeFinished() {
        if (DotsOverlayView.points.size() > 0)
            clearButton.setVisibility(View.VISIBLE);
    }

    /**
     * The result of Sticker_Selection names a category ("tab") and a sticker in it ("pos").
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a missing intent leaves the canvas unchanged.
        if (requestCode != STICKER_REQUEST || resultCode != RESULT_OK || data == null)
            return;
        // "tab" picks the category name, which gives that category's sticker list, and "pos" then
        // picks a sticker from that list. Both default to 0.
        Integer[] stickers = StickerData.getStickers(
                StickerData.categoryNames[data.getIntExtra("tab", 0)]);
        ImageView sticker = new ImageView(this);
        sticker.setImageResource(stickers[data.getIntExtra("pos", 0)]);
        MovableView stickerView = new MovableView(this, sticker);
        // The sticker is 96 dp square; at a density of 2.0 that is 192 by 192 pixels.
        int size = (int) (96 * getResources().getDisplayMetrics().density);
        // Like the name, the sticker goes in just below the frame.
        canvasLayout.addView(stickerView, canvasLayout.indexOfChild(frameImage),
                new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        if (editingView != null)
            editingView.setEditing(false);
        editingView = stickerView;
        // The new sticker takes over the edit border at once, and the previous layer has already
        // lost its border.
        stickerView.setEditing(true);
    }

    /**
     * The file name is image_textphotoeditor_<frame>_<time>.png, frame 1 when a frame was
     * chosen: the creations screens read that third part.
     */
    void saveImage() {
        // The border is cleared first so it does not appear in the saved picture.
        if (editingView != null)
            editingView.setEditing(false);
        // The bitmap has the canvas size in pixels at 4 bytes per pixel. A 1080 by 1080 canvas
        // takes about 4.7 MB.
        Bitmap bitmap = Bitmap.createBitmap(canvasLayout.getWidth(), canvasLayout.getHeight(),
                Bitmap.Config.ARGB_8888);
        // draw renders every child in stacking order: background, overlay, name, stickers and
        // frame.
        canvasLayout.draw(new Canvas(bitmap));
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/");
        dir.mkdirs();
        // For example, with a frame chosen the name is image_textphotoeditor_1_ followed by the
        // current milliseconds and .png.
        File file = new File(dir, "image_textphotoeditor_" + (frameChosen ? 1 : 0) + "_"
                + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, and Android ignores the quality value of 100 for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // When the write fails, the user stays in the editor and neither the preference nor
            // Sharing_act is touched.
            Toast.makeText(this, R.string.editor_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // The path is stored before Sharing_act starts. apply writes to disk in the background,
        // but the new value can be read from these preferences at once.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("gtgt", file.getAbsolutePath()).apply();
        startActivity(new Intent(this, Sharing_act.class));
    }
}
