package app.color;

//A single color of a theme, identified by its label.

public final class ThemeColor {
	public String label;
	
	public ColorTheme palette;
	public int index; // ARGB color value
	public boolean highlighted;
	
	@Override
	public final boolean equals(final Object o) {
	    if (o == null) {
	        return false;
	    } else if (o instanceof ThemeColor){
	    	ThemeColor ic = (ThemeColor)o;
	    	// Equal colors share both label and ARGB value, so hashing on index alone stays
	    	// consistent with equals.
	    	return ic.label.equals(label) && ic.index == index;
	    }
	    
	    return false;
	}

	@Override
	public final int hashCode() {
		return index;
	}
}
