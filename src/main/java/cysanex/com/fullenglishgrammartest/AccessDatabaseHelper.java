package cysanex.com.fullenglishgrammartest;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Ships a prebuilt SQLite file from assets and copies it into the app's databases folder on first
 * run. The schema and data come from that file, so onCreate has nothing to do.
 */
public class AccessDatabaseHelper extends SQLiteOpenHelper{
    public static final String TABLE_TYPES = "types";
    public static final String TABLE_STORIES = "stories";
    public static final String TABLE_STORIES_TYPES = "stories_types";

    public static final String COLUMN_ID = "id";
    public static final String STORIES_TYPES_STORYID = "story_id";
    public static final String STORIES_TYPES_TYPEID = "type_id";
    public static final String TYPE_TITLE = "title";
    public static final String STORY_TITLE = "title";
    public static final String STORY_WRITER = "tacgia";
    public static final String STORY_CONTENT = "content";
    public static final String STORY_VOTE = "vote";
    public static final String STORY_IS_VOTED = "is_voted";
    public static final String TYPE_INTROIMG = "intro_img";
    public static final String STORY_INTROIMG = "intro_img";
    //The Android's default system path of your application database.
    private static String DB_PATH = "";
    private static final String DATABASE_NAME = "engrm.sqlite";
    public SQLiteDatabase myDataBase;
    private final Context mContext;
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade for any older file opened through the
     * helper.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     *
     * @param mContext
     */
    public AccessDatabaseHelper(Context mContext) {
        super(mContext, DATABASE_NAME, null, DATABASE_VERSION);
        // DB_PATH is static and is set only here, so checkDataBase and copyDataBase need a helper
        // to have been constructed first.
        DB_PATH = mContext.getDatabasePath(DATABASE_NAME).getParent() + "/";
        this.mContext = mContext;
    }

    /**
     * Creates an empty database on the system and rewrites it with your own database.
     */
    public void createDataBase() throws IOException {
        // Only existence is checked, so a file already on the device is never replaced by a newer
        // asset.
        boolean dbExist = checkDataBase();
        if (!dbExist){
            //By calling this method and empty database will be created into the default system path
            //of your application so we are gonna be able to overwrite that database with our database.
            this.getReadableDatabase();
            // The handle is released before the file's bytes are overwritten by the copy.
            this.close();
            try {
                copyDataBase();
            } catch (IOException e) {
                // A copy failure reaches callers as an Error, not as the declared IOException.
                throw new Error("ErrorCopyingDataBase");
            }
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase(){
        String myPath = DB_PATH + DATABASE_NAME;
        File file = new File(myPath);
        return (file.exists());
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     * */
    private void copyDataBase() throws IOException{

        //Open your local db as the input stream
        InputStream myInput = mContext.getAssets().open(DATABASE_NAME);

        // Path to the just created empty db
        String outFileName = DB_PATH + DATABASE_NAME;

        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop.
        while ((length = myInput.read(buffer))>0){

            myOutput.write(buffer, 0, length);

        }

        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    public boolean openDataBase() throws SQLException {

        //Open the database
        String myPath = DB_PATH + DATABASE_NAME;
        // CREATE_IF_NECESSARY makes a missing file open as a new empty database instead of
        // failing.
        mDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        return mDataBase != null;

    }


    @Override

    public synchronized void close() {

        // Closes the handle from openDataBase as well as the helper's own.
        if(mDataBase != null)

            mDataBase.close();

        super.close();
    }

    private SQLiteDatabase mDataBase;

    @Override

    public void onCreate(SQLiteDatabase db) {

    }


    @Override

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs for a file whose user_version is 1, such as an asset stamped with version 1.
        if (oldVersion < 2) {
            // add the table "tested"
            String stmt = "CREATE TABLE 'tested' ('id' INTEGER PRIMARY KEY NOT NULL, " +
                    "'correct' INTEGER, " +
                    "'total' INTEGER, " +
                    "'date' DATETIME);";
            db.execSQL(stmt);
        }
    }


}//end AccessDatabaseHelper
