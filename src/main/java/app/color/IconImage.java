/*
 * Represents an icon drawn from an SVG asset; its equality uses category and symbol. readFrom
 * parses a JSON object but keeps only category and symbol. It then returns the matching instance
 * from the lists in DispatchHolder's primary map, or null, so deserialization yields existing
 * instances rather than new ones. Rendering loads the SVG once per instance from a path built from
 * name, then draws it into a square bitmap.
 */
package app.color;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.JsonWriter;

import com.caverock.androidsvg.SVG;
import com.brirolia.mindly.highlights.AppGlobals;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import app.util.Logger;

//An icon identified by category and symbol, rendered from an SVG asset.

public final class IconImage {
	public final String name;
	public final String category;
	public final String symbol;
	
	public Bitmap bitmap;
	public Bitmap largeBitmap;
	public Bitmap smallBitmap;
	public SVG svg;
	
	public static IconImage readFrom(final JsonReader reader) throws IOException {
		
		//The stored fields are only used to look up the matching known icon.
		
		String category = null;
		String symbol = null;
		
		reader.beginObject();

        while (reader.hasNext()) {
            String fieldName;
        	
            fieldName = reader.nextName();

            if (fieldName.equalsIgnoreCase("name")) {
            	//The name is read but not used for the lookup
            	if (!reader.peek().equals(JsonToken.NULL)) {
                   reader.nextString();
               } else {
                   reader.nextNull();
               }
            } else if (fieldName.equalsIgnoreCase("category")) {
               // The category is trimmed before it is used as the map key; the symbol is not.
               category = reader.nextString().trim();
            } else if (fieldName.equalsIgnoreCase("symbol")) {
               symbol = reader.nextString();
            
           	//Other tolerated props
           } else if (fieldName.equalsIgnoreCase("@class")) {
        	   reader.skipValue();
           } else {
        	   Logger.logWarning("IconImage", "--readFrom: Will skip value for unknown field '" + fieldName + "'");
        	   
        	   reader.skipValue();
           }
        }
        
        reader.endObject();
		
		HashMap pri = (HashMap) DispatchHolder.getInstance().primary;
		
		IconImage res = null;
		
		// An unknown or missing category yields null.
		ArrayList withinCategory = (ArrayList)pri.get(category);
		if (withinCategory != null) {
			// The probe has no name, which is fine because equals compares only symbol and
			// category.
			int atIndex = withinCategory.indexOf(new IconImage(null, category, symbol));
			
			if (atIndex >= 0) {
				res = (IconImage)withinCategory.get(atIndex);
			}
		}
		
       return res;
	}

	public IconImage(final String withName, final String atCategory, final String andSymbol) {
		name = withName;
		category = atCategory;
		symbol = andSymbol;
	}
	
	
	
	// Rendering
	
	public final Bitmap getBitmap() {
		// Renders once at 28 dp and reuses that bitmap afterwards.
		if (bitmap == null) {
			bitmap = renderBitmap(28);
		}
		
		return bitmap;
	}
	
	/**
	 * Converts dp to pixels and returns a new bitmap on every call; only the parsed SVG is kept.
	 * The asset path drops the first three characters of name, so "abc123" loads
	 * "twemoji/123.svg". A name shorter than three characters, or a load failure, throws a
	 * RuntimeException.
	 */
	public final Bitmap renderBitmap(final int heightDp) {
		final int heightPx = AppGlobals.dpToPx(heightDp);
		if (svg == null) {
			try {
				//Icons are loaded from the twemoji asset folder
				final String path = "twemoji/" + name.substring(3) + ".svg";
				svg = SVG.getFromAsset(AppGlobals.appContext.getAssets(), path);
				
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		
		SVG s = svg;
		
		final Bitmap b = Bitmap.createBitmap(heightPx, heightPx, Bitmap.Config.ARGB_8888);
	    b.setDensity(AppGlobals.displayMetrics.densityDpi);
	    
	    Canvas c = new Canvas(b);
	    // Clears the bitmap to fully transparent before the SVG is drawn over it.
	    c.drawARGB(0, 0, 0, 0);
	    s.renderToCanvas(c);
	    
		return b;
	}

	
	// Json
	
	public final void writeTo(final JsonWriter writer) throws IOException {
		writer.beginObject();
		writer.name("name").value(name);
		writer.name("category").value(category);
		writer.name("symbol").value(symbol);
		
		writer.endObject();
	}

	@Override
	public final boolean equals(final Object o) {
	    if (o == null) {
	        return false;
	    } else if (o instanceof IconImage){
	    	IconImage ii = (IconImage)o;
	    	
	    	// Both instances need non-null symbol and category, or this throws.
	    	return ii.symbol.equals(symbol) && ii.category.equals(category);
	    }
	    
	    return false;
	}
	
	@Override
	public final int hashCode() {
		// Uses the same two fields as equals, so equal icons hash alike.
		return symbol.hashCode() + category.hashCode();
	}
}
