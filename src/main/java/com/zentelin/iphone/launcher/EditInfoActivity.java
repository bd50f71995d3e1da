/*
 * An Android screen for changing a launcher item's label and icon, which ends by broadcasting the
 * result and closing. It is started through startActivity with the item's database id, title,
 * bitmap, optional component name and a workspace flag. onCreate reads these and marks the item an
 * application when a component is present, or a shortcut otherwise. Icon edits come from a grid of
 * shape masks, a white-base checkbox, an image picker followed by a crop step, an icon-pack
 * chooser, or the reset button. These paths share the bitmaps icon, tempBitmap and tempIconBase
 * and the flags isReset and isAddIconBase. The OK button sends whatever appIcon currently
 * displays.
 */
package com.zentelin.iphone.launcher;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentelin.iphone.launcher.desktop.ChangeIconPreference;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.util.BitmapUtil;
import com.zentelin.iphone.launcher.util.FileUtil;
import com.welrovan.ios.iphone.R;
import com.welrovan.theme.IconSourcePicker;

import java.io.File;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Serves as the click listener for the reset, cancel and OK buttons, the focus listener that
 * raises the keyboard, and the editor-action listener that hides it on Done.
 */
public class EditInfoActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {
    private Toolbar toolbar;
    private ImageView resetIcon;
    private TemplateListAdapter mTemplateListAdapter;
    private EditText editIconName;
    private Button editCancel;
    private Button editOK;
    private CheckBox mCheckBox;

    /**
     * Only while this is false does a picked image go on to the crop activity (request 15).
     */
    private boolean isNoCrop = false;
    /**
     * Taken from the launcher_state extra; when false, the apply-in-drawer checkbox is hidden.
     */
    private boolean isWorkspace = false;
    private InputMethodManager mInputMethodManager;

    /**
     * Database id of the edited item; -1 when the extra is absent. It is used for the shortcut
     * database write and lookups, and it is echoed in the broadcast.
     */
    private long id;
    /**
     * Set only in onCreate: ITEM_TYPE_SHORTCUT when no component name was passed, otherwise
     * ITEM_TYPE_APPLICATION. It chooses the reset branch and is part of the rule for sending the
     * bitmap.
     */
    private int itemType;
    /**
     * Mirrors mCheckBox and is copied into the broadcast as isApplyInDrawer.
     */
    boolean isApplyInDrawer = false;
    private String title;
    /**
     * Working bitmap that several paths reassign. The base drawing reads it, and applyTemplate
     * sets it from tempBitmap or tempIconBase before reading it.
     */
    Bitmap icon;
    /**
     * The icon before any mask or white base is added. Masks clip it, unchecking the base restores
     * it, and its size fixes the output size in applyTemplate and the rescale on shortcut reset.
     */
    Bitmap tempBitmap;
    private ComponentName mComponentName;
    ImageView appIcon;

    /**
     * Drawable ids shown in the grid. The adapter and the click handler rely on the last entry
     * being the image picker and the one before it the icon-pack chooser; every earlier entry is a
     * shape mask.
     */
    ArrayList<Integer> mDatas = new ArrayList<Integer>();
    /**
     * File path where the crop activity is asked to write its PNG. It is set when request 14
     * returns and read back when request 15 returns with a content URI or no URI.
     */
    private String tempFile;
    private RecyclerView mTemplateList;
    private CheckBox mAddIconBase;
    /**
     * Last bitmap produced with the white base, so applyTemplate can clip the based version
     * instead of the plain one.
     */
    Bitmap tempIconBase;
    /**
     * True after the reset button until a mask, the base, a picked image or a pack icon replaces
     * the icon. It controls whether OK sends a bitmap.
     */
    boolean isReset = false;
    /**
     * Tracks the white-base checkbox and decides which bitmap applyTemplate clips.
     */
    boolean isAddIconBase = false;
    /**
     * Replaces the name field's text-selection menu with edit_text_edit_options and routes its
     * items back to the field.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.edit_text_edit_options, menu);
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // No menu changes are needed when the mode is shown again.
            return false; // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            TextView view = editIconName;
            int min = 0;
            int max = view.length();

            if (view.isFocused()) {
                final int selStart = view.getSelectionStart();
                final int selEnd = view.getSelectionEnd();

                min = Math.max(0, Math.min(selStart, selEnd));
                max = Math.max(0, Math.max(selStart, selEnd));
            }
            switch (item.getItemId()) {
                case R.id.selectAll:
                    // Selects the whole label regardless of the current selection.
                    Selection.setSelection((Spannable) view.getText(), 0, view.length());
                    return true;

                case R.id.cut:
                    {
                        // Hands the action to the TextView's own handling, so clipboard behaviour
                        // matches a standard field.
                        view.onTextContextMenuItem(android.R.id.cut);
                    }
                    return true;

                case R.id.copy:
                    {
                        view.onTextContextMenuItem(android.R.id.copy);
                    }
                    return true;

                case R.id.paste:
                    {
                        view.onTextContextMenuItem(android.R.id.paste);
                    }
                    return true;

                case R.id.message:
                    return true;

                case R.id.replace:
                    return true;

                // Returning false for unknown ids leaves them to the default handling.
                default: return false;
            }
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    };

    // Clips the current icon to the shape of the chosen template
    private void applyTemplate(int position) {
        // The base checkbox decides the source: with it on, the mask clips the white-based bitmap;
        // otherwise it clips the plain one.
        if (isAddIconBase) {
            icon = tempIconBase;
        } else {
            icon = tempBitmap;
        }
        Bitmap source = icon;
        // The mask resource is decoded again on every tap. mDatas.get(position) must be a mask id,
        // which the click handler guarantees by diverting the last two positions.
        Bitmap template = BitmapFactory.decodeResource(getResources(), mDatas.get(position));
        float[] iconScaleXY = Utilities.getIconScaleXY(icon);
        float scaleX = iconScaleXY[0];
        float scaleY = iconScaleXY[1];
        int left;
        Bitmap scaledTemplate;
        int top;
        // When both factors are 1, the mask is stretched to the full icon at the origin. Otherwise
        // it is scaled by scaleX on both axes and centred with an equal offset. Example: a
        // 192-pixel icon with scaleX 0.75 gives a 144x144 mask at (24, 24), since (192 - 144) / 2
        // = 24.
        if (scaleX == 1.0f && scaleY == 1.0f) {
            scaledTemplate = scaleBitmap(template, icon.getWidth(), icon.getHeight());
            left = 0;
            top = 0;
        } else {
            scaledTemplate = scaleBitmap(template, (int) (source.getWidth() * scaleX),
                    (int) (source.getHeight() * scaleX));
            top = (source.getWidth() - (int) (scaleX * source.getWidth())) / 2;
            left = top;
        }
        // The output takes tempBitmap's dimensions, and src and dst below use the same size, so
        // the source is drawn 1:1 into that area.
        Bitmap result = Bitmap.createBitmap(tempBitmap.getWidth(), tempBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawARGB(0, 0, 0, 0);
        Paint paint = new Paint();
        paint.setColor(0xff424242);
        paint.setAntiAlias(true);
        Rect dst = new Rect(0, 0, tempBitmap.getWidth(), tempBitmap.getHeight());
        Rect src = new Rect(0, 0, tempBitmap.getWidth(), tempBitmap.getHeight());
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // The mask is drawn first. With SRC_IN, the source then keeps only the pixels where the
        // mask has alpha, giving the mask's shape.
        canvas.drawBitmap(scaledTemplate, left, top, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, src, dst, paint);
        // Detaches the canvas from the result bitmap once drawing is done.
        canvas.setBitmap(null);
        // Only the view changes; icon's value is never written back. Picking another mask
        // therefore starts again from the unclipped bitmap, and OK reads appIcon's drawable.
        appIcon.setImageBitmap(result);
    }

    /**
     * Opens the icon-pack chooser; the returned intent is launched with request 16, whose result
     * must carry the icon as a "package_icon" byte array.
     */
    private void showIconPackPicker() {
        IconSourcePicker picker = new IconSourcePicker();
        picker.init();
        picker.show(this, new IconSourcePicker.OnPickListener() {
            @Override
            public void onPick(Intent intent) {
                Utilities.startActivityForResultSafely(EditInfoActivity.this, intent, 16);
            }
        });
    }

    /**
     * Asks for any image with request 14: ACTION_GET_CONTENT below KitKat, ACTION_PICK from KitKat
     * on. Failures while launching are ignored, so the screen stays as it was.
     */
    private void pickImage() {
        try {
            Intent intent = new Intent().setType("image/*");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                intent.setAction(Intent.ACTION_GET_CONTENT);
            } else {
                intent.setAction(Intent.ACTION_PICK);
            }
            Utilities.startActivityForResultSafely(this,
                    Intent.createChooser(intent, getString(R.string.select_image)), 14);
        } catch (Exception e) {
        }
    }

    // Draws the icon shrunk onto a white base, or restores the plain icon
    private void setAddIconBase(boolean addIconBase) {
        // Starts from the drawable currently displayed, so a mask applied earlier is kept under
        // the white base. If the drawable is neither bitmap type, the previous icon value is used.
        isAddIconBase = addIconBase;
        if (addIconBase) {
            isReset = false;
            Drawable drawable = appIcon.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                icon = ((BitmapDrawable) appIcon.getDrawable()).getBitmap();
            } else if (drawable instanceof StateListDrawable) {
                // For a state list, the currently shown state is assumed to be a BitmapDrawable.
                icon = ((BitmapDrawable) drawable.getCurrent()).getBitmap();
            }
            Bitmap bitmap = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), icon.getConfig());
            bitmap.eraseColor(Color.WHITE);
            Paint paint = new Paint();
            paint.setColor(0xff424242);
            paint.setAntiAlias(true);
            Canvas canvas = new Canvas(bitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawARGB(0, 0, 0, 0);
            canvas.save();
            int width = icon.getWidth();
            // The icon is drawn at 80% and centred, using the width for both axes. Example: width
            // 100 gives offset (100 - 80) / 2 = 10, so a 10-pixel white margin surrounds it.
            int offset = (int) ((width - width * 0.8f) / 2.0f);
            canvas.translate(offset, offset);
            canvas.scale(0.8f, 0.8f);
            canvas.drawBitmap(icon, 0.0f, 0.0f, paint);
            canvas.restore();
            appIcon.setImageBitmap(bitmap);
            // Kept so that masks chosen while the base is on clip this bitmap.
            tempIconBase = bitmap;
            canvas.setBitmap(null);
        } else {
            // Unchecking shows tempBitmap, which also drops any mask that was shown.
            appIcon.setImageBitmap(tempBitmap);
        }
    }

    /**
     * Looks up a replacement icon for a shortcut in the current theme folder. It reads the item's
     * stored intent, parses it, and maps the data URI's host to a PNG file name. It returns null
     * when there is no URI or host, the theme folder is missing, the host is unknown, the file
     * does not exist, or parsing throws.
     */
    private Bitmap getThemeIcon(Context context) {
        String themeFileName = SettingData.getThemeFileName(context);
        String themePath = FileUtil.THEME_FILE_PATH + themeFileName;
        String iconName = null;
        File themePathFile = new File(themePath);
        String intent = LauncherModel.queryMyWidgetIconIntent(this, id);
        try {
            // Intent.parseUri throws URISyntaxException on a malformed string; that is caught
            // below and ends in null.
            Uri uri = Intent.parseUri(intent, 0).getData();
            if (uri == null || uri.getHost() == null) {
                return null;
            }
            if (!themePathFile.exists()) {
                return null;
            }
            String host = uri.getHost();
            // The switch on a String host uses equals, so the match is exact and case-sensitive.
            switch (host) {
                case "theme":
                    iconName = themePath + "/desktop_theme.png";
                    break;
                case "launcher_setting":
                    iconName = themePath + "/setting.png";
                    break;
                case "kk_tool_box":
                    iconName = themePath + "/tool_box.png";
                    break;
                case "kk_picks":
                    iconName = themePath + "/app_picks.png";
                    break;
                case "launcher_custompageview":
                    iconName = themePath + "/allapps.png";
                    break;
                case "apps_manager":
                    iconName = themePath + "/ic_tool_box_app_manage.png";
                    break;
                case "usage_data":
                    iconName = themePath + "/ic_tool_box_data_usage.png";
                    break;
            }
            if (iconName != null) {
                if (FileUtil.isExistsFile(iconName)) {
                    // This BitmapDrawable constructor decodes the file at the given path, and
                    // createIconBitmap then turns it into a launcher-sized icon bitmap.
                    Drawable iconDrawable = new BitmapDrawable(iconName);
                    Bitmap bitmap = Utilities.createIconBitmap(iconDrawable, context);
                    return bitmap;
                }
            } else {
                return null;
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Scales src toward the requested size, with each factor clamped to at least 0.2; returns null
     * for a null source. Example: a 200x200 source to 100x100 uses 0.5; to 20x20 the factor 0.1 is
     * raised to 0.2, giving about 40x40.
     */
    static Bitmap scaleBitmap(Bitmap src, int widthNew, int heightNew) {
        if (src == null) {
            return null;
        }
        Bitmap bitmap = null;
        float sy;
        float sx;
        float height;
        height = src.getHeight();
        float width = src.getWidth();
        sy = Math.max(0.2f, heightNew / height);
        sx = Math.max(0.2f, widthNew / width);
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        // Creates a new bitmap with the matrix applied to the whole source; the final true turns
        // on filtering for smoother scaling.
        bitmap = Bitmap.createBitmap(src, 0, 0, (int)width,
                (int) height, matrix, true);
        return bitmap;
    }

    /**
     * Entry point for callers. The extra keys must match those read in onCreate; a null
     * componentName makes the item a shortcut. FLAG_ACTIVITY_NEW_TASK allows a non-activity
     * context to start it.
     */
    public static void startActivity(Context context, long id, String title, Bitmap bitmap, ComponentName componentName, boolean launcherState) {
        Intent intent = new Intent(context, EditInfoActivity.class);
        intent.putExtra("icon_id", id);
        intent.putExtra("icon_title", title);
        intent.putExtra("icon_bitmap", bitmap);
        intent.putExtra("component_name", componentName);
        intent.putExtra("launcher_state", launcherState);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that is not RESULT_OK, such as a cancelled picker or crop, changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 14) {
                if (data != null) {
                    Uri uri = data.getData();
                    // Builds a timestamped PNG name under the base path so each crop writes to a
                    // new file.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-ddhh-mm-ss", Locale.SIMPLIFIED_CHINESE);
                    tempFile = FileUtil.getBasePath() + "/launcher_" + format.format(new Date()) + ".png";
                    File file = new File(FileUtil.getBasePath());
                    // The folder is created first so the crop activity can write tempFile into it.
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    if (!isNoCrop) {
                        // Requests a square crop at the launcher icon size, written as PNG to
                        // tempFile. The result comes back as request 15.
                        Intent intent = new Intent("com.android.camera.action.CROP");
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("crop", "true");
                        int iconSize = (int) getResources().getDimension(R.dimen.app_icon_size);
                        intent.putExtra("aspectX", 1);
                        intent.putExtra("aspectY", 1);
                        intent.putExtra("outputX", iconSize);
                        intent.putExtra("outputY", iconSize);
                        intent.putExtra("scale", true);
                        intent.putExtra("output", Uri.fromFile(new File(tempFile)));
                        intent.putExtra("outputFormat", "PNG");
                        Utilities.startActivityForResultSafely(this, intent, 15);
                    }
                }
            } else if (requestCode == 15) {
                if (data != null) {
                    Uri localUri = data.getData();
                    Bitmap bitmap = null;
                    try {
                        // Some croppers return a file URI and others a content URI or only write to
                        // the output file, so fall back to reading tempFile.
                        if (localUri != null && !"content".equals(localUri.getScheme())) {
                            int iconSize = (int) getResources().getDimension(R.dimen.app_icon_size);
                            bitmap = BitmapUtil.getBitmap(localUri.getPath(), iconSize,
                                    iconSize);
                            if (bitmap != null) {
                                bitmap = Utilities.resampleIconBitmap(bitmap, this);
                            }
                        } else {
                            bitmap = BitmapUtil.getBitmap(tempFile);
                        }
                        if (bitmap == null) {
                            Toast.makeText(EditInfoActivity.this, R.string.invalid_file,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // The new image becomes both the working icon and the unmasked
                            // baseline, and the reset is cancelled.
                            icon = bitmap;
                            tempBitmap = bitmap;
                            isReset = false;
                            appIcon.setImageBitmap(icon);
                            // isAddIconBase is cleared and tempBitmap is updated before the box is
                            // unchecked. The checkbox listener then calls setAddIconBase(false),
                            // which shows this new bitmap rather than the old one.
                            isAddIconBase = false;
                            if (mAddIconBase.isChecked()) {
                                mAddIconBase.setChecked(false);
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(EditInfoActivity.this, R.string.invalid_file,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (requestCode == 16) {
                if (data != null) {
                    // A missing extra makes iconBits null; the resulting exception is swallowed
                    // and the icon is left unchanged.
                    byte[] iconBits = data.getByteArrayExtra("package_icon");
                    Bitmap bitmap = null;
                    try {
                        bitmap = BitmapFactory.decodeByteArray(
                                iconBits, 0, iconBits.length);
                        icon = bitmap;
                        tempBitmap = bitmap;
                        isReset = false;
                        appIcon.setImageBitmap(icon);
                        isAddIconBase = false;
                        if (mAddIconBase.isChecked()) {
                            mAddIconBase.setChecked(false);
                        }
                    } catch (Exception e) {
                    }

                }
            }
        }
        // Calling super lets the support library deliver results meant for its fragments.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_icon:
                // isReset is cleared again when a shape template, the white base, an image or a pack
                // icon is applied afterwards.
                isReset = true;
                // Unchecking triggers setAddIconBase(false), which briefly shows the old
                // tempBitmap before the branch below replaces it.
                if (mAddIconBase.isChecked()) {
                    mAddIconBase.setChecked(false);
                }
                if (itemType == ItemInfo.ITEM_TYPE_APPLICATION) {
                    try {
                        Bitmap themeIcon = LauncherAppState.getInstance().getIconCache().
                                getThemeIconFromIconCache(mComponentName);
                        String value = ChangeIconPreference.getInstance(this)
                                .getValue(mComponentName.getPackageName(), mComponentName.getClassName());
                        // The theme icon is used only when the cache has one and no custom icon is
                        // stored for this component. Otherwise the package's own icon is loaded,
                        // and in both cases the label is reloaded from the package.
                        if (themeIcon != null && value == null) {
                            appIcon.setImageBitmap(themeIcon);
                            PackageManager pm = getPackageManager();
                            PackageInfo packageInfo = null;
                            packageInfo = pm.getPackageInfo(mComponentName.getPackageName(), 0);
                            editIconName.setText(packageInfo.applicationInfo.loadLabel(pm));
                            // Places the cursor at the end of the restored label.
                            editIconName.setSelection(packageInfo.applicationInfo.loadLabel(pm).length());
                            tempBitmap = themeIcon;
                        } else {
                            PackageManager pm = getPackageManager();
                            PackageInfo packageInfo = null;
                            packageInfo = pm.getPackageInfo(mComponentName.getPackageName(), 0);
                            editIconName.setText(packageInfo.applicationInfo.loadLabel(pm));
                            editIconName.setSelection(packageInfo.applicationInfo.loadLabel(pm).length());
                            Bitmap bitmap = Utilities.createIconBitmap(packageInfo.
                                    applicationInfo.loadIcon(pm), getApplicationContext());
                            appIcon.setImageBitmap(bitmap);
                            tempBitmap = bitmap;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (itemType == ItemInfo.ITEM_TYPE_SHORTCUT) {
                    // ICON_TYPE 0 is written to the database at once, so a shortcut's reset
                    // persists even if the user then cancels.
                    ContentValues values = new ContentValues();
                    values.put(LauncherProvider.ICON_TYPE, 0);
                    LauncherModel.updateItemInDatabaseHelper(this, values, id);

                    // A theme-folder icon is preferred; the stored resource name is used only when
                    // there is none.
                    Bitmap themeBitmap = getThemeIcon(v.getContext());
                    if (themeBitmap != null) {
                        appIcon.setImageBitmap(themeBitmap);
                        tempBitmap = themeBitmap;
                    } else {
                        String iconName = LauncherModel.queryMyWidgetIcon(this, id);
                        String[] strings = {"desktop_theme", "setting"};
                        String[] s8Strings = {"s8_theme_themes", "s8_theme_launcher_setting"};
                        String[] androidOStrings = {"theme_round_theme", "theme_round_setting"};

                        String themeName = SettingData.getThemePackageName(this);
                        if (TextUtils.equals("com.zentelin.iphone.launcher.s8", themeName) ||
                                TextUtils.equals("com.zentelin.iphone.launcher.s8.unity", themeName)) {
                            // For the two named theme packages, the first base name found in the
                            // resource name is swapped for its themed name. Example: a name
                            // containing "setting" becomes one containing
                            // "s8_theme_launcher_setting". "desktop_theme" is checked first.
                            for (int i = 0; i < 2; i++) {
                                if (iconName != null && iconName.contains(strings[i])) {
                                    iconName = iconName.replace(strings[i], s8Strings[i]);
                                    break;
                                }
                            }
                        }
                        if (TextUtils.equals("com.zentelin.iphone.launcher.androidO_native", themeName) ||
                                TextUtils.equals("com.zentelin.iphone.launcher.androidO", themeName)) {
                            for (int i = 0; i < 2; i++) {
                                if (iconName != null && iconName.contains(strings[i])) {
                                    iconName = iconName.replace(strings[i], androidOStrings[i]);
                                    break;
                                }
                            }
                        }
                        if (iconName != null) {
                            // The stored name is a full "package:type/name" string, so no default
                            // type or package is passed; an unknown name yields 0.
                            int defaultIcon = getResources().getIdentifier(iconName, null, null);
                            Drawable drawable;
                            if ((TextUtils.equals("com.zentelin.iphone.launcher.s8", SettingData.getThemePackageName(this)) ||
                                    TextUtils.equals("com.zentelin.iphone.launcher.s8.unity", SettingData.getThemePackageName(this))) &&
                                    TextUtils.equals(iconName, "com.welrovan.gsl:drawable/all_apps_button_icon")) {
                                drawable = getResources().getDrawable(R.drawable.s8_theme_ic_allapps);
                            } else {
                                drawable = LauncherAppState.getInstance().getIconCache()
                                        .getFullResIcon(getResources(), defaultIcon);
                            }
                            appIcon.setImageDrawable(drawable);
                            if (drawable instanceof BitmapDrawable) {
                                icon = ((BitmapDrawable) drawable).getBitmap();
                            } else if (drawable instanceof StateListDrawable) {
                                icon = ((BitmapDrawable) drawable.getCurrent()).getBitmap();
                            }
                            // The baseline is rescaled to the previous tempBitmap's size, so masks
                            // keep producing icons of the same dimensions.
                            tempBitmap = scaleBitmap(icon, tempBitmap.getWidth(), tempBitmap.getHeight());
                        }
                    }
                }
                break;
            case R.id.edit_cancel:
                finish();
                break;
            case R.id.edit_ok:
                Intent intent = new Intent();
                intent.putExtra("icon_id", id);
                intent.putExtra("icon_title", editIconName.getText().toString().trim());
                // After a reset the bitmap is still sent for an item without a component, whose
                // reset is already in the database, and when a custom icon preference exists for
                // the component, so the receiver can replace it.
                if (!isReset || itemType == ItemInfo.ITEM_TYPE_SHORTCUT || ChangeIconPreference.getInstance(this)
                        .getValue(mComponentName.getPackageName(), mComponentName.getClassName()) != null) {
                    // The displayed drawable is sent, so any mask, white base, picked image or
                    // pack icon is included; an unsupported drawable type sends a null bitmap.
                    Drawable drawable = appIcon.getDrawable();
                    Bitmap bitmap;
                    if (drawable instanceof BitmapDrawable) {
                        bitmap = ((BitmapDrawable) drawable).getBitmap();
                    } else if (drawable instanceof StateListDrawable) {
                        bitmap = ((BitmapDrawable) drawable.getCurrent()).getBitmap();
                    } else {
                        bitmap = null;
                    }

                    intent.putExtra("icon_bitmap", bitmap);
                }
                intent.putExtra("component_name", mComponentName);
                intent.putExtra("isApplyInDrawer", isApplyInDrawer);
                intent.putExtra("isReset", isReset);
                // The result goes out as a broadcast with this action rather than through
                // setResult, and the screen closes right after.
                intent.setAction("com.welrovan.ios.iphone_editinfo_action");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendBroadcast(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizing the window keeps the name field and buttons visible above the soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.edit_info_act);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        toolbar.setTitle(R.string.quickmenu_edit_dialog_title);
        resetIcon = (ImageView) findViewById(R.id.reset_icon);
        editIconName = (EditText) findViewById(R.id.edit_icon_name);
        appIcon = (ImageView) findViewById(R.id.info_icon);
        editCancel = (Button) findViewById(R.id.edit_cancel);
        editOK = (Button) findViewById(R.id.edit_ok);
        mCheckBox = (CheckBox) findViewById(R.id.checkbox);
        mAddIconBase = (CheckBox) findViewById(R.id.checkbox2);
        mTemplateList = (RecyclerView) findViewById(R.id.template_list);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        mTemplateList.setLayoutManager(layoutManager);
        mInputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Intent intent = getIntent();
        id = intent.getLongExtra("icon_id", -1);
        icon = intent.getParcelableExtra("icon_bitmap");
        title = intent.getStringExtra("icon_title");
        mComponentName = intent.getParcelableExtra("component_name");
        isWorkspace = intent.getBooleanExtra("launcher_state", false);
        // At the start, the baseline and the working icon are the same passed-in bitmap.
        tempBitmap = icon;
        appIcon.setImageBitmap(icon);
        if (mComponentName == null) {
            itemType = ItemInfo.ITEM_TYPE_SHORTCUT;
        } else {
            itemType = ItemInfo.ITEM_TYPE_APPLICATION;
        }
        editIconName.setText(title);
        // The apply-in-drawer option is hidden when the screen was not opened from the workspace
        // or the all-apps drawer is disabled. The base checkbox's right margin is then cleared.
        if (!isWorkspace || AppsCustomizePagedView.DISABLE_ALL_APPS) {
            mCheckBox.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = 0;
            mAddIconBase.setLayoutParams(params);
        } else {
            mCheckBox.setVisibility(View.VISIBLE);
        }
        // Eight masks come first, then the icon-pack and image-picker entries. With these ten
        // entries, positions 0 to 7 are masks, 8 opens the pack chooser and 9 picks an image.
        mDatas.add(R.drawable.template_1);
        mDatas.add(R.drawable.template_2);
        mDatas.add(R.drawable.template_3);
        mDatas.add(R.drawable.template_4);
        mDatas.add(R.drawable.template_5);
        mDatas.add(R.drawable.template_6);
        mDatas.add(R.drawable.template_7);
        mDatas.add(R.drawable.template_8);
        mDatas.add(R.drawable.icon_pack);
        mDatas.add(R.drawable.select_pic);
        mTemplateListAdapter = new TemplateListAdapter();
        mTemplateList.setAdapter(mTemplateListAdapter);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        resetIcon.setOnClickListener(this);
        mTemplateListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == mDatas.size() - 1) {
                    pickImage();
                } else if (position == mDatas.size() - 2) {
                    showIconPackPicker();
                } else {
                    // Choosing a mask cancels a pending reset, so OK will send the masked bitmap.
                    isReset = false;
                    applyTemplate(position);
                }
            }
        });
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(
                    CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isApplyInDrawer = true;
                } else {
                    isApplyInDrawer = false;
                }
            }
        });
        editCancel.setOnClickListener(this);
        editOK.setOnClickListener(this);
        mAddIconBase.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setAddIconBase(isChecked);
            }
        });
        editIconName.setOnFocusChangeListener(this);
        // Focusing the field selects the whole label, so typing replaces it.
        editIconName.setSelectAllOnFocus(true);
        editIconName.setOnEditorActionListener(this);
        editIconName.setCustomSelectionActionModeCallback(mActionModeCallback);
        // OR-ing keeps the existing input type and only adds the no-suggestions and
        // sentence-capitals flags.
        editIconName.setInputType(editIconName.getInputType()
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                |InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editIconName.setFocusableInTouchMode(true);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action is consumed, after hiding the keyboard; other actions return false
        // and keep their default handling.
        boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Hide the keyboard
                mInputMethodManager.hideSoftInputFromWindow(editIconName.getWindowToken(), 0);
                handled = true;
            }
            return handled;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Shows the keyboard whenever the name field gains focus; losing focus does nothing.
        if (hasFocus) {
            mInputMethodManager.showSoftInput(v, 0);
        }
    }

    /**
     * Receives the grid position that the adapter stores in each item view's tag.
     */
    interface OnItemClickListener {
        void onItemClick(int pos);
    }

    /**
     * Holds one grid cell's image and its optional caption.
     */
    final class TemplateListHolder extends RecyclerView.ViewHolder {
        private ImageView iv;
        private TextView tv;

        public TemplateListHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.template_item);
            tv = (TextView) itemView.findViewById(R.id.tv_template);
        }
    }

    /**
     * Shows mDatas in the grid and uses a single click listener for every cell, reading the
     * position from the view's tag.
     */
    final class TemplateListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        private OnItemClickListener mOnItemClickListener = null;

        @Override
        public final int getItemCount() {
            return mDatas.size();
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TemplateListHolder templateListHolder = (TemplateListHolder) holder;
            Drawable drawable = getResources().getDrawable(mDatas.get(position));
            templateListHolder.iv.setImageDrawable(drawable);
            // The caption is made visible again before it is hidden, because recycled holders may
            // still be hidden from an earlier mask cell.
            templateListHolder.tv.setVisibility(View.VISIBLE);
            if (position == mDatas.size() - 1) {
                templateListHolder.tv.setText(getResources().getString(R.string.edit_app_icon_pic));
            } else if (position == mDatas.size() - 2) {
                templateListHolder.tv.setText(getResources().getString(R.string.edit_app_icon_pack));
            } else {
                templateListHolder.tv.setVisibility(View.GONE);
            }
            // Storing the position in the tag is what onClick reads, so it is updated on every
            // bind.
            holder.itemView.setTag(position);
        }

        @Override
        public final void onClick(View v) {
            if (mOnItemClickListener != null) {
                // The tag holds a boxed Integer, which is unboxed here and passed to the listener.
                mOnItemClickListener.onItemClick((int) v.getTag());
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
            View v = LayoutInflater.from(EditInfoActivity.this).
                    inflate(R.layout.edit_info_template_item, parent, false);
            v.setOnClickListener(this);
            return new TemplateListHolder(v);
        }

        public final void setOnItemClickListener(OnItemClickListener listener) {
            mOnItemClickListener = listener;
        }
    }
}
