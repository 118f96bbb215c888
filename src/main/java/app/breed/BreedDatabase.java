package app.breed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quarinex.scanner.MainApp;
import com.quarinex.scanner.utils.DeviceLanguage;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's breed data: breeds, their aliases per language, related breeds, images and wiki page
 * titles. The schema and data ship as the asset {@link #ASSET}, run when the database is first
 * opened. Subclasses turn rows into Breed objects.
 */
public abstract class BreedDatabase {
    public enum Scope { ONLY_MAIN, EXCEPT_MAIN }

    static final String ASSET = "breeds.sql";
    private static final String NAME = "breeds.db";
    private static final int VERSION = 1;
    private static BreedDatabase instance;

    private final SQLiteOpenHelper helper;

    protected BreedDatabase(Context context) {
        helper = new SQLiteOpenHelper(context, NAME, null, VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                runScript(context, db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Called by MainApp.onCreate: the app's breed database (opened on first use). */
    public static synchronized void createInstance(Context context) {
        if (instance != null) {
            instance.helper.close();
        }
        instance = new SqliteBreedDatabase(context);
    }

    public static synchronized BreedDatabase getInstance() {
        if (instance == null) {
            createInstance(MainApp.getContext());
        }
        return instance;
    }

    protected abstract Breed readBreed(Cursor cursor);

    protected abstract String getKeyColumn();

    protected abstract Breed createUnknownBreed();

    /** The breed with this key, or the unknown breed when there is none. */
    public Breed getBreed(String key) {
        return getBreed(key, true);
    }

    /** The breed with this key; when there is none, the unknown breed or null. */
    public Breed getBreed(String key, boolean unknownIfMissing) {
        List<Breed> breeds = queryBreeds("b." + getKeyColumn() + " = ?", key);
        if (!breeds.isEmpty()) {
            return breeds.get(0);
        }
        return unknownIfMissing ? createUnknownBreed() : null;
    }

    /** Every real breed (the open-world classes such as nothing or cat left out). */
    public List<Breed> getAllBreeds() {
        return queryBreeds("b.is_open_world_class = ?", "0");
    }

    public List getBreedsByParentKey(String parentKey) {
        return queryBreeds("b.parent_breed_key = ?", parentKey);
    }

    public ArrayList getRelatedBreeds(Breed breed) {
        return queryBreeds("b.key IN (SELECT related_breed_key FROM related_breeds WHERE breed_key = ?)",
                breed.getKey());
    }

    /** The primary alias in the language, else the English one; null when the breed has neither. */
    public Alias getPrimaryAlias(Breed breed, String languageIsoCode) {
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT _id, name, language FROM aliases WHERE breed_key = ? AND is_primary = 1"
                        + " AND language IN (?, 'en') ORDER BY language = ? DESC LIMIT 1",
                new String[]{breed.getKey(), languageIsoCode, languageIsoCode})) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new Alias(cursor.getInt(0), cursor.getString(1), breed, cursor.getString(2), true);
        }
    }

    /** The primary alias name in exactly this language, or null. */
    public String getLocalizedName(Breed breed, String languageIsoCode) {
        return queryString("SELECT name FROM aliases WHERE breed_key = ? AND language = ? AND is_primary = 1",
                breed.getKey(), languageIsoCode);
    }

    public String getWikiPageTitle(Breed breed, String languageIsoCode) {
        return queryString("SELECT title FROM wiki_pages WHERE breed_key = ? AND language = ?",
                breed.getKey(), languageIsoCode);
    }

    /** The breed's images in the scope, or null when it has none. */
    public ArrayList getImages(Breed breed, Scope scope) {
        ArrayList<BreedImage> images = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT file_name, kind FROM images WHERE breed_key = ? AND is_main = ? ORDER BY _id",
                new String[]{breed.getKey(), scope == Scope.ONLY_MAIN ? "1" : "0"})) {
            while (cursor.moveToNext()) {
                images.add(new BreedImage(cursor.getString(0), ImageKind.valueOf(cursor.getString(1))));
            }
        }
        return images.isEmpty() ? null : images;
    }

    private ArrayList<Breed> queryBreeds(String where, String argument) {
        ArrayList<Breed> breeds = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT b.*, a.name AS " + BreedTable.Columns.LOCALIZED_NAME + " FROM breeds b"
                        + " LEFT JOIN aliases a ON a.breed_key = b.key AND a.is_primary = 1 AND a.language = ?"
                        + " WHERE " + where + " ORDER BY b._id",
                new String[]{DeviceLanguage.getIsoCode(), argument})) {
            while (cursor.moveToNext()) {
                breeds.add(readBreed(cursor));
            }
        }
        return breeds;
    }

    private String queryString(String sql, String... arguments) {
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(sql, arguments)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** Runs the asset's statements, each ended by a ';' at the end of a line. */
    private static void runScript(Context context, SQLiteDatabase db) {
        String script;
        try (InputStream in = context.getAssets().open(ASSET)) {
            script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Could not read the breed data " + ASSET, e);
        }
        for (String statement : script.split(";\\s*\\n")) {
            String sql = statement.replaceAll("(?m)^--.*$", "").trim();
            if (!sql.isEmpty()) {
                db.execSQL(sql);
            }
        }
    }
}
