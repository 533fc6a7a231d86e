package app.settings.data;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Opens the calendar database and gives a fresh install its schema: the statements of
 * assets/schema.sql, run on create. They only create what is missing, so an upgrade runs them too.
 * The month records ship with it (assets/months.tsv); the other calendar rows come by sync.
 */
public abstract class SqliteHelperBase extends SQLiteOpenHelper {

    private final Context context;

    public SqliteHelperBase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    /** Opens the database once, creating it (and its tables) if it is not there yet. */
    protected void prepareDatabase() {
        getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try (InputStream in = context.getAssets().open("schema.sql")) {
            Scanner statements = new Scanner(in, "UTF-8").useDelimiter(";");
            while (statements.hasNext()) {
                String sql = statements.next().trim();
                if (!sql.isEmpty()) {
                    db.execSQL(sql);
                }
            }
        } catch (IOException e) {
            throw new SQLException("schema.sql", e);
        }
        // The month records a first start reads before any sync, the same for both panjika spaces
        // (assets/months.tsv: id, tab, record). Kept rows stay, so an upgrade keeps synced ones.
        try (InputStream in = context.getAssets().open("months.tsv")) {
            Scanner rows = new Scanner(in, "UTF-8").useDelimiter("\n");
            while (rows.hasNext()) {
                String[] row = rows.next().split("\t");
                db.execSQL("INSERT OR IGNORE INTO obj_store_month_dk VALUES (?, 0, ?)", row);
                db.execSQL("INSERT OR IGNORE INTO obj_store_month_ss VALUES (?, 0, ?)", row);
            }
        } catch (IOException e) {
            throw new SQLException("months.tsv", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
