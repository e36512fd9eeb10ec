/*
 * Stand-in for LitePal's LitePalSupport (see org.litepal.LitePal): a model kept as a row of its table.
 */
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {
    private long id;

    /** Updates the rows that match the conditions, or saves this model as a new row when none does. */
    public boolean saveOrUpdate(String... conditions) {
        return Access.saveOrUpdate(this, conditions);
    }

    /** Package bridge to LitePal's table helpers. */
    private static final class Access extends LitePal {
        static boolean saveOrUpdate(LitePalSupport model, String[] conditions) {
            try {
                android.database.sqlite.SQLiteDatabase db = db(model.getClass());
                android.content.ContentValues values = values(model);
                String table = model.getClass().getSimpleName();
                if (conditions.length > 0 && db.update(table, values, clause(conditions), args(conditions)) > 0) return true;
                model.id = db.insert(table, null, values);
                return model.id != -1;
            } catch (IllegalAccessException e) {
                return false;
            }
        }
    }
}
