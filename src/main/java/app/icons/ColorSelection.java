/*
 * Holds the edits made to one idea (title, note, color, theme type, recolor flag, icon) and
 * applies them in onIdeaSelected. That method writes the fields onto the idea and, when didRecolor
 * is set, also recolors the idea's direct children. toJson and fromJson store the same fields
 * under matching keys, shifting the theme type down by one when writing and back up when reading.
 * clone gives a copy that shares the color and icon objects, and equals compares all six fields.
 */
package app.icons;

import app.color.ColorTheme;
import app.color.IconImage;
import app.color.Idea;
import app.color.ThemeColor;
import app.util.Logger;

import com.brirolia.mindly.base.OnIdeaSelectedListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The color selection including lots of other data like title and note
 */
public final class ColorSelection
        implements Cloneable, OnIdeaSelectedListener {
    public String titleText;
    public String noteText;
    public ThemeColor color;
    /**
     * Only 1 and 3 change children in onIdeaSelected: 1 gives every child the parent's color, and
     * 3 cycles the children through the parent's palette.
     */
    public int themeType;
    public boolean didRecolor;
    public IconImage iconImage;

    @Override
    public void onIdeaSelected(Idea idea) {
        idea.text = titleText;
        idea.note = noteText;
        idea.color = color;
        idea.iconImage = iconImage;
        idea.themeType = themeType;
        // Without didRecolor only the idea itself changes; its children keep their colors and
        // theme types.
        if(didRecolor) {
            ArrayList children = idea.children;
            if(themeType == 1) {
                Iterator iterator = children.iterator();
                while(iterator.hasNext()) {
                    Idea i = (Idea)iterator.next();
                    // Every child receives the parent's effective color, read after idea.color was
                    // set above. A child with its own theme type keeps that type but still takes
                    // the color.
                    i.color = idea.getEffectiveColor();
                    if(!i.hasOwnThemeType()) {
                        i.themeType = 1;
                    }
                }
            } else if(themeType == 3) {
                for(int index = 0; index < children.size(); ++index) {
                    Idea child = (Idea)children.get(index);
                    ColorTheme theme = null;
                    if(child.getEffectiveColor() != null) {
                        theme = child.getEffectiveColor().palette;
                    }

                    theme = idea.getEffectiveColor().palette;
                    // Children cycle through the parent's palette by position; with 7 palette
                    // colors, child 8 gets color 8 % 7 = 1. The parent must therefore have an
                    // effective color with a palette.
                    child.color = (ThemeColor)theme.colors.get(index % theme.colors.size());
                    if(!child.hasOwnThemeType()) {
                        child.themeType = 3;
                    }
                }
            }
        }

    }

    @Override
    public ColorSelection clone() {
        // Copies field by field, so the copy shares the ThemeColor and IconImage objects with this
        // one; changes made inside those objects show in both.
        ColorSelection sel = new ColorSelection();
        sel.titleText = titleText;
        sel.iconImage = iconImage;
        sel.color = color;
        sel.themeType = themeType;
        sel.noteText = noteText;
        sel.didRecolor = didRecolor;
        return sel;
    }

    public JSONObject toJson() {
        ColorSelection sel = this;
        JSONObject dto = new JSONObject();

        try {
            JSONObject iconDto = null;
            // org.json's put drops a key whose value is null, so a null title, note, color, theme
            // type or icon leaves its key out.
            dto.put("selectedTitleText", sel.titleText);
            dto.put("selectedNoteText", sel.noteText);
            String themeTypeLabel = null;
            if(sel.color != null) {
                themeTypeLabel = sel.color.label;
            }

            dto.put("selectedColor", themeTypeLabel);
            Integer themeType1 = null;
            if(sel.themeType != 0) {
                // Stored one lower: type 1 is written as 0, 2 as 1 and 3 as 2, which fromJson maps
                // back.
                themeType1 = Integer.valueOf(sel.themeType - 1);
            }

            dto.put("selectedColorThemeType", themeType1);
            dto.put("didRecolor", sel.didRecolor);
            if(sel.iconImage != null) {
                IconImage icon = sel.iconImage;
                iconDto = new JSONObject();
                iconDto.put("name", icon.name);
                iconDto.put("category", icon.category);
                iconDto.put("symbol", icon.symbol);
            }

            dto.put("selectedIconImage", iconDto);
            return dto;
        } catch (JSONException exception) {
            Logger.logException("Data", "LOGIC ERROR: Failed to serialize data > should never happen", exception);
            // Logged and rethrown unchecked, so callers of toJson need no JSONException handling.
            throw new RuntimeException("LOGIC ERROR: Failed to serialize data > should never happen", exception);
        }
    }

    /**
     * Equal when every edited field is equal, so an untouched copy equals its original.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ColorSelection)) {
            return false;
        }
        ColorSelection sel = (ColorSelection) o;
        return Objects.equals(titleText, sel.titleText) && Objects.equals(noteText, sel.noteText)
                && Objects.equals(color, sel.color) && themeType == sel.themeType
                && didRecolor == sel.didRecolor && Objects.equals(iconImage, sel.iconImage);
    }

    @Override
    public int hashCode() {
        // Hashes the title only; a null title hashes to zero.
        return Objects.hashCode(titleText);
    }

    @Override
    public String toString() {
        return "{title=" + titleText + ", color=" + color + ", didRecolor=" + didRecolor + "}";
    }

    public static ColorSelection fromJson(JSONObject dto) throws JSONException {
        ColorSelection sel = new ColorSelection();
        sel.titleText = dto.optString("selectedTitleText", "");
        sel.noteText = dto.optString("selectedNoteText", "");
        IconImage image = null;
        // toJson leaves out a null color and theme type 0, so a missing "selectedColor" reads as
        // no color and a missing "selectedColorThemeType" as type 0. The text fields default to
        // empty.
        sel.color = ColorTheme.findColor(dto.optString("selectedColor", null));
        // Starts at 1 because a stored 0 stands for type 1; only other stored values reach the
        // branch below, so a stored 1 becomes type 2.
        sel.themeType = 1;
        int dtoType = dto.optInt("selectedColorThemeType", -1);
        if(dtoType != 0) {
            if (dtoType == 1) {
                sel.themeType = 2;
            } else if (dtoType == 2) {
                sel.themeType = 3;
            } else {
                // A missing value, or any stored value other than 0, 1 or 2, maps to type 0.
                sel.themeType = 0;
            }
        }

        // optBoolean gives false when the key is missing.
        sel.didRecolor = dto.optBoolean("didRecolor");
        if(dto.has("selectedIconImage")) {
            JSONObject iconDto = dto.getJSONObject("selectedIconImage");
            // name, category and symbol must all be present. getString and getJSONObject throw
            // JSONException otherwise, and fromJson passes that exception on to its caller.
            IconImage iconImage = new IconImage(iconDto.getString("name"), iconDto.getString("category"), iconDto.getString("symbol"));
            image = iconImage;
        }

        sel.iconImage = image;
        return sel;
    }

}
