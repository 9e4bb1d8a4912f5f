/*
 * Serves JavaScript as the "ToastExample" native module: toasts, playback, Firebase short share
 * links, raw-resource URIs and making a packaged sound the default ringtone, notification or
 * alarm. Setting a sound runs across calls: setRingtone, setNotification or setAlarm keeps the
 * callback, checkWithUserSystemSettings keeps file name and type and shows a Yes/No dialog, and
 * Yes reaches copyToTempFolder either at once or, when write-settings access is missing, through
 * the activity-result listener. copyToTempFolder copies the sound out, registers it with
 * MediaStore, sets it and checks the result. The steps share instance fields, so a new request
 * before the last one ends replaces its data.
 */
package com.melberel.vinesoundboard.ringtone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToastModule extends ReactContextBaseJavaModule {

    /**
     * Callback from the latest set call. copyToTempFolder invokes it with no arguments, and only
     * when the new default reads back as expected, so a declined or failed set never calls it.
     */
    private Callback g_cb;

    /**
     * Keys under which getConstants exposes the platform toast durations, so JavaScript can pass
     * them to show.
     */
    private static final String DURATION_SHORT_KEY = "SHORT";
    private static final String DURATION_LONG_KEY = "LONG";
    /**
     * File name with .mp3 and .aac removed. gfilenameRAW keeps the name as passed, and
     * actuallyCopy strips that one again itself.
     */
    private String gfilename;
    private String gfilenameRAW;


    public ToastModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registered at construction so that the result of the write-settings screen reaches
        // mActivityResultListener.
        reactContext.addActivityEventListener(mActivityResultListener);
    }

    @Override
    public String getName() {
        // Name under which JavaScript finds this module.
        return "ToastExample";
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put(DURATION_SHORT_KEY, Toast.LENGTH_SHORT);
        constants.put(DURATION_LONG_KEY, Toast.LENGTH_LONG);
        return constants;
    }

    @ReactMethod
    public void show(String message, int duration) {

        // duration is expected to be one of the SHORT or LONG constants.
        Toast.makeText(getReactApplicationContext(), message, duration).show();

    }

    public String getStringResource(int resID)
    {
        return this.getReactApplicationContext().getResources().getString(resID);
    }
    @ReactMethod
    public void getShortLink(final String rand,final Callback callback)
    {
        // rand goes into the query unencoded, so it must already be URL-safe. The board value
        // comes from a string resource.
        final String urlString = "http://share.example/sound?board=" + getStringResource(R.string.sharing_board_value) + "&rand=" + rand;

        Uri url = Uri.parse(urlString);

        // First builds the long link locally: Android and iOS targets that share one fallback URL,
        // plus a title, description and image for social previews.
        DynamicLink dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(url)
                .setDynamicLinkDomain("sharelinks.example")
                // Set parameters
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder(getStringResource(R.string.sharing_android_pkg_name))
                                .setMinimumVersion(15)
                                .setFallbackUrl(url)
                                .build())
                .setIosParameters(
                        new DynamicLink.IosParameters.Builder(getStringResource(R.string.sharing_ios_pkg_name))
                                .setFallbackUrl(url)
                                .build())
                .setSocialMetaTagParameters(
                        new DynamicLink.SocialMetaTagParameters.Builder()
                                // Get from strings
                                .setDescription(getStringResource(R.string.sharing_desc))
                                .setTitle(getStringResource(R.string.sharing_title))
                                .setImageUrl(Uri.parse(getStringResource(R.string.sharing_img_url)))
                                .build())
                .buildDynamicLink();



        // The long link is then shortened by the Dynamic Links service. This runs asynchronously,
        // and callback gets the short link string only on success; a failure is just logged, so
        // JavaScript never hears back.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLongLink(Uri.parse(dynamicLink.getUri().toString()))
                .buildShortDynamicLink()
                .addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
                    @Override
                    public void onSuccess(ShortDynamicLink shortDynamicLink) {
                        callback.invoke(shortDynamicLink.getShortLink().toString());
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e("cktest",e.toString());
                    }
                });
    }

    public static Uri resourceToUri(Context context, int resID) {
        return Uri.parse(
                ContentResolver.SCHEME_ANDROID_RESOURCE
                        + "://" + context.getResources().getResourcePackageName(resID)
                        + '/' + context.getResources().getResourceTypeName(resID)
                        + '/' + context.getResources().getResourceEntryName(resID));
    }

    @ReactMethod
    public void playSound()
    {
        // Only logs the names of the raw resources before playing.
        listRaw();

        int id = getReactApplicationContext().getResources().getIdentifier("sounds_wow", "raw", getReactApplicationContext().getPackageName());

        MediaPlayer mp = MediaPlayer.create(getReactApplicationContext(), id);
        // No reference to the player is kept after this method returns, so it is released when
        // playback completes.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });
        mp.start();
    }


    /**
     * Works like setRingtone and setAlarm apart from the sound type: it stores cb and starts the
     * confirmation dialog. Exceptions are only printed, and cb is then never invoked.
     */
    @ReactMethod
    public void setNotification(String filename,String displayName,Callback cb)
    {
        try
        {
            g_cb = cb;
            String soundTypeString = "Notification";
            // Passed straight to setActualDefaultRingtoneUri.
            int soundType = RingtoneManager.TYPE_NOTIFICATION;
            checkWithUserSystemSettings(soundType,soundTypeString,filename,displayName);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    @ReactMethod
    public void setRingtone(String filename,String displayName,Callback cb)
    {
        try {
            g_cb = cb;
            String soundTypeString = "Ringtone";
            int soundType = RingtoneManager.TYPE_RINGTONE;
            checkWithUserSystemSettings(soundType,soundTypeString,filename,displayName);
        }
        catch(Exception e)
        {
            Log.e("fu","FUCKING WRONG");
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void setAlarm(String filename,String displayName,Callback cb)
    {
        try
        {
            g_cb = cb;
            String soundTypeString = "Alarm";
            int soundType = RingtoneManager.TYPE_ALARM;
            checkWithUserSystemSettings(soundType,soundTypeString,filename,displayName);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }
    /**
     * Type and label of the pending request, read by the dialog, copyToTempFolder and
     * actuallyCopy. The numeric type also names the copied file.
     */
    private int gSoundType;
    private String gSoundTypeString;
    /**
     * Shared by both dialog buttons. No just closes the dialog and leaves the stored request
     * unused.
     */
    private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:

                    // From API level M on, changing default sounds needs the special
                    // write-settings grant, which has no runtime prompt. The user is sent to the
                    // system screen for this package, and copying resumes in onActivityResult once
                    // the screen returns.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        boolean canWrite = Settings.System.canWrite(getCurrentActivity());
                        if (!canWrite) {
                            Toast.makeText(getReactApplicationContext(), "Need permission to change System sounds", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                    Uri.parse("package:" + getReactApplicationContext().getPackageName()));
                            getCurrentActivity().startActivityForResult(intent, CODE_WRITE_SETTINGS_PERMISSION);
                        } else {
                            copyToTempFolder();
                        }
                    }
                    else
                    {
                        copyToTempFolder();
                    }

                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    //No button clicked
                    break;
            }
        }
    };

    /**
     * Request code that ties the write-settings screen's result back to onActivityResult.
     */
    private static final int CODE_WRITE_SETTINGS_PERMISSION = 200;
    private ActivityEventListener mActivityResultListener = new BaseActivityEventListener() {

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode,
                                     Intent data) {
            if (requestCode == CODE_WRITE_SETTINGS_PERMISSION) {
                // The grant is read back with canWrite instead of from resultCode. Below M this
                // request is never started, because the dialog copies directly there.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(getCurrentActivity()))
                {
                    Log.d("cktest","CODE_WRITE_SETTINGS_PERMISSION success");
                    copyToTempFolder();
                }
                else
                {
                    Toast.makeText(getReactApplicationContext(), "Need permission to change System sounds", Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                // This listener sees every activity result delivered to the React context; any
                // other request code is only logged.
                Log.d("cktest","not supposed to get here");
            }
        }
    };


    /**
     * Stores the request in fields and shows a Yes/No dialog on the current activity. It returns
     * at once, and all further work happens in dialogClickListener.
     */
    private void checkWithUserSystemSettings(int type,String typeString,String filename,String displayName)
    {
        gfilenameRAW = filename;
        // replace removes every occurrence, not just a suffix: "wow.mp3" gives "wow", and
        // "a.mp3.aac" gives "a".
        gfilename = filename.replace(".mp3","").replace(".aac","");
        String displayNameString = displayName.replace(".mp3","").replace(".aac","");
        gSoundType = type;
        gSoundTypeString = typeString;
        AlertDialog.Builder builder = new AlertDialog.Builder(getCurrentActivity());
        // The title and message both use the label; the message uses the stripped display name, so
        // "Wow.mp3" reads as "Wow".
        String title = "Set " + gSoundTypeString;
        String msg = "Set " + typeString + " sound to \"" + displayNameString + "\"";

        builder.setTitle(title).setMessage(msg).setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }


    /**
     * Points the default straight at the packaged resource by numeric id, without copying, then
     * compares it with the TYPE_RINGTONE default read back.
     */
    private void actuallySwitch()
    {
        Log.i("cktest","filename: " + gfilename);

        // Sounds are packaged as raw resources named with a fixed prefix plus the stripped file
        // name. getIdentifier returns 0 when no such resource exists.
        int id = getReactApplicationContext().getResources().getIdentifier("obfussounds_" + gfilename, "raw", getReactApplicationContext().getPackageName());
        Log.i("cktest","resid: " + id);



        Uri soundUri = Uri.parse("android.resource://" + getReactApplicationContext().getPackageName() + "/"+ Integer.toString(id));
        RingtoneManager.setActualDefaultRingtoneUri(getReactApplicationContext(), gSoundType,
                soundUri);

        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(getCurrentActivity().getApplicationContext(), RingtoneManager.TYPE_RINGTONE);
        Ringtone ringtone = RingtoneManager.getRingtone(getCurrentActivity(), uri);
        if(uri.equals(soundUri))
        {
            String msg = "Successfully set " + gSoundTypeString;
            Toast.makeText(getReactApplicationContext(), msg, Toast.LENGTH_LONG).show();

            ringtone.play();

        }
        else
        {
            Toast.makeText(getReactApplicationContext(), gSoundTypeString + " NOT SET", Toast.LENGTH_LONG).show();
            Log.i("cktest","NOT EQUAL: " + uri.toString() + ", " + soundUri.toString());
        }

    }
    /**
     * Copies a raw resource into the public Downloads folder as myfile.mp3 in 1 KB chunks,
     * replacing any earlier copy.
     */
    public void saveResourceToFile(int resid) {
        InputStream in = null;
        OutputStream out = null;

        try {
            in = getReactApplicationContext().getResources().openRawResource(resid);
            String pathToDump = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            try {
                out = new FileOutputStream(new File(pathToDump, "myfile.mp3"));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.e("cktest",e.toString());
                // The finally block still runs on this early return: it closes the input stream
                // and logs completion even though nothing was written.
                return;
            }

            byte[] buff = new byte[1024];
            int read = 0;

            try {
                // read returns -1 only at end of stream, so a zero-length read simply loops again.
                while ((read = in.read(buff, 0, buff.length)) != -1) {
                    out.write(buff, 0, read);
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("cktest",e.toString());
            }
        }
        finally {
            Log.i("cktest","DONE COPY TO DOWNLOADS");
           if (in != null) {
               try {
                   in.close();
               } catch (IOException e) {
                   e.printStackTrace();
                   Log.e("cktest",e.toString());
               }
           }

           if (out != null) {
               try {
                   out.close();
               } catch (IOException e) {
                   e.printStackTrace();
                   Log.e("cktest",e.toString());
               }
           }
       }
    }

    /**
     * Reports the deep-link URI that SplashActivity stored on the application, or the literal
     * string "null" when the app started without one. With no current activity the cast chain
     * throws, the exception is logged, and callback is never invoked.
     */
    @ReactMethod
    public void gURIget(Callback callback)
    {
        try {
            Uri uri = ((MainApplication) getCurrentActivity().getApplication()).getgInitURL();


            if (uri != null) {
                Log.d("cktest", "guriget: " + uri.toString());
                callback.invoke(uri.toString());
            }
            else
            {
                callback.invoke("null");
            }

        }
        catch(Exception e)
        {
            Log.e("cke",e.toString());
        }
    }
    /**
     * Returns the numeric-id android.resource URI for filename, after the same .mp3/.aac stripping
     * as checkWithUserSystemSettings. An unknown name gives id 0, and the URI then ends in /0.
     */
    @ReactMethod
    public void getURI(String filename,Callback callback)
    {

        Log.i("testt",filename);
        // Get Formatted
        filename = filename.replace(".mp3","").replace(".aac","");

        Log.i("testt",filename);
        int id = this.getReactApplicationContext().getResources().getIdentifier("obfussounds_" + filename, "raw", this.getReactApplicationContext().getPackageName());

        Uri soundUri = Uri.parse("android.resource://" + getReactApplicationContext().getPackageName() + "/"+ Integer.toString(id));
        Log.i("testt","uriThing.path: " + soundUri.getPath());
        Log.i("testt","uriThing: " + soundUri.toString());

        callback.invoke(soundUri.toString());
    }

    private void ckLogger(String message)
    {
        Log.d("cktest",message);
    }
    /**
     * Last step of setting a sound, reached from the dialog or after the write-settings grant. It
     * needs gfilenameRAW, gSoundType, gSoundTypeString and g_cb to have been set by a set call and
     * checkWithUserSystemSettings.
     */
    @ReactMethod
    public void copyToTempFolder()
    {
        // copyPath is null when the copy failed; nothing is set then.
        String copyPath = actuallyCopy(gfilenameRAW);
        if (copyPath == null)
        {
            Toast.makeText(getReactApplicationContext(), gSoundTypeString + " NOT SET", Toast.LENGTH_LONG).show();
            return;
        }
        File mFile = new File(copyPath);
        String mFilePath = mFile.getAbsolutePath();
        ckLogger("SOUNDPATH: " + mFilePath);

        ContentValues content = new ContentValues(4);

        // DATE_ADDED is stored in seconds: for example, 1,500,000 ms becomes 1,500.
        long current_time = System.currentTimeMillis();

        String title = getStringResource(R.string.app_name) + " " + gSoundTypeString;
        content.put(MediaStore.MediaColumns.TITLE, title);
        content.put(MediaStore.MediaColumns.DATE_ADDED, (int) (current_time / 1000));
        content.put(MediaStore.MediaColumns.MIME_TYPE, "audio/aac");


        content.put(MediaStore.Audio.Media.DATA, mFilePath);
        // The entry is marked as ringtone, notification and alarm whatever type was requested, and
        // not as music.
        content.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        content.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        content.put(MediaStore.Audio.Media.IS_ALARM, true);
        content.put(MediaStore.Audio.Media.IS_MUSIC, false);

        // The copy reuses one path per sound type, so earlier requests leave a MediaStore row for
        // the same path. That row is deleted first, and a failing delete is only logged.
        String[] wheres = {mFilePath};
        // Delete from ringtone media folder
        ContentResolver resolver = getReactApplicationContext().getContentResolver();

        try
        {
            Uri filesUri = MediaStore.Files.getContentUri("external");
            int deletedRows = resolver.delete(filesUri,MediaStore.MediaColumns.DATA + "=?",wheres);

            ckLogger("deleted _data:" + String.valueOf(deletedRows));
        }
        catch(Exception e)
        {
            Log.e("cktest",e.toString());
        }

        // Reuse an existing media entry for this path, otherwise insert a new one.
        Cursor cursor = resolver.query(
                MediaStore.Audio.Media.getContentUriForPath(mFilePath),
                null, // can specify the specific rows
                MediaStore.MediaColumns.DATA + "=?",
                wheres, // "where" parameters
                null);

        // If a row for the path still exists, its _ID becomes an audio content URI; row 57, for
        // example, gives the external audio URI plus /57. Otherwise the values are inserted, and
        // the URI that insert returns is used, which may be null.
        Uri newUri;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Writes every column of the matched row to the log.
            for(int i = 0; i < cursor.getColumnCount(); i++) {
                Log.d("cktest",cursor.getColumnName(i) +  ": " + cursor.getString(i));
            }

            int idColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
            int rowId = cursor.getInt(idColumn);

            String uristring = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + String.valueOf(rowId);

            ckLogger(uristring);

            newUri = Uri.parse(uristring);

        }
        else
            {
                Log.d("cktest","Cursor is Null");
                ckLogger("_data is:"+mFilePath);
                newUri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, content);
            }
        if (cursor != null)
        {
            cursor.close();
        }

        // Makes newUri the default for gSoundType. A failure here is only logged and then shows up
        // as a mismatch in the check below.
        try {
            Log.d("cktest", "newUri: " + newUri.toString());
            RingtoneManager.setActualDefaultRingtoneUri(
                    getReactApplicationContext(),
                    gSoundType,
                    newUri
            );
        }
        catch(Exception e)
        {
            Log.e("cke",e.toString());
        }
        // Success is judged by reading the default back and comparing string forms, so the toast,
        // the playback and g_cb happen only when the system really stored newUri.
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(getCurrentActivity().getApplicationContext(), gSoundType);
        Ringtone ringtone = RingtoneManager.getRingtone(getCurrentActivity(), uri);
        if(newUri != null && uri.toString().equals(newUri.toString()))
        {
            String msg = "Successfully set " + gSoundTypeString;
            Toast.makeText(getReactApplicationContext(), msg, Toast.LENGTH_LONG).show();
            ringtone.play();
            try
            {
                // Invoked with no arguments. An exception here is only logged, after the sound has
                // already been set.
                g_cb.invoke();
            }
            catch(Exception e)
            {
                Log.e("cke",e.toString());
            }

        }
        else
        {
            Toast.makeText(getReactApplicationContext(), gSoundTypeString + " NOT SET", Toast.LENGTH_LONG).show();
            // The try covers the log line, which dereferences newUri and uri and so may throw when
            // either is null.
            try {
                Log.i("cktest", "NOT EQUAL (actual,expected): " + uri.toString() + ", " + newUri.toString());
            }
            catch(Exception e)
            {
                Log.e("cke",e.toString());
            }
        }
    }

    // Copies the raw sound into the app's external folder; returns the copy's path, or null on I/O failure.
    public String actuallyCopy(String filenameraw)
    {
        // The folder is the ext_folder string resource under the external storage root. mkdir
        // creates only that last path level.
        String folderLocation = Environment.getExternalStorageDirectory() + "/" + getStringResource(R.string.ext_folder);
        File newDir = new File(folderLocation);
        if(!newDir.exists())
        {
            newDir.mkdir();
        }
        // The file is named after the numeric sound type, so each type keeps one copy that later
        // requests overwrite. With RingtoneManager.TYPE_ALARM, whose value is 4, the file is
        // <folder>/4.
        String targetLocation = newDir + "/" + gSoundType;


        // Strips the extensions itself, so it works from the raw name as passed to the set calls.
        String filename = filenameraw.replace(".mp3","").replace(".aac","");

        Log.i("testt",filename);
        int id = this.getReactApplicationContext().getResources().getIdentifier("obfussounds_" + filename, "raw", this.getReactApplicationContext().getPackageName());
        Log.i("testt",Integer.toString(id));

        InputStream in = null;
        try {
            in = getReactApplicationContext().getResources().openRawResource(id);
            try {
                OutputStream out = new FileOutputStream(targetLocation);
                byte[] buf = new byte[1024];
                int len;
                try {
                    // Stops on a read of -1 at end of stream.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    out.flush();
                    out.close();
                }
            } finally {
                in.close();
            }


            return targetLocation;
        } catch (IOException e) {
            Log.e("Errorz",e.toString());
            return null;
        }

    }


    /**
     * Walks parentDir depth first, descending into every subdirectory, and collects only the files
     * whose names end in .csv.
     */
    private List<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<File>();
        File[] files = parentDir.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                inFiles.addAll(getListFiles(file));
            } else {
                if(file.getName().endsWith(".csv")){
                    inFiles.add(file);
                }
            }
        }
        return inFiles;
    }


    /**
     * Logs the name of each field of the generated R.raw class, one per raw resource, found by
     * reflection.
     */
    public void listRaw() {
        Field[] rawFiles = R.raw.class.getFields();

        for (int i = 0; i < rawFiles.length; i++) {
            Log.i("Raw Asset: ", rawFiles[i].getName());
        }
    }

}
