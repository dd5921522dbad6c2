// Piece of com/brirolia/mindly/highlights/IdeaLoadTask.java: its library role merged into the class (a database
// query mapper, w2.j_2, whose rows SolarSystemController's mode 5 maps); it returns when w2, n2, t2 and g compile.
import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

// the class header as first written
public final class IdeaLoadTask implements ParseCallback, w2.j_2 {

    @Override
    public final Object apply(Object o) {
        w2.l_2 store = (w2.l_2) this.owner;
        String query = (String) this.modifier;
        Map map = (Map) this.controller;
        g.f_2 extra = (g.f_2) this.idea;
        SQLiteDatabase database = (SQLiteDatabase) o;
        n2.b_2 storeDefault = w2.l_2.i;
        // Runs the query with no bound arguments. SolarSystemController in mode 5 maps the cursor.
        return (t2.a_2) w2.l_2.N(database.rawQuery(query, new String[0]), new SolarSystemController(store, map, extra, 5));
    }

