/*
 * Holds the fixed sticker catalogue: ten category names, a pair of tab icons per category and six
 * drawable ids per category. categoryNames, selectedIcons and unselectedIcons are parallel arrays,
 * so index i in each describes the same tab. Sticker_Selection builds tabs and pages in that
 * order, and StickerGridFragment turns its page index into a name and then, through getStickers,
 * into the array its grid shows. Reordering one of these three arrays without the others
 * mismatches labels, icons and stickers.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.Stickers_Fragments;

import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.R;

public class StickerData {

    /**
     * Each category array holds six drawable ids; the order here is the tile order in the grid and
     * so the index reported on a tap in the plain grid.
     */
    public static final Integer[] smileys = {
            R.drawable.smiley1, R.drawable.smiley2, R.drawable.smiley3,
            R.drawable.smiley4, R.drawable.smiley5, R.drawable.smiley6
    };
    public static final Integer[] feathers = {
            R.drawable.feather1, R.drawable.feather2, R.drawable.feather3,
            R.drawable.feather4, R.drawable.feather5, R.drawable.feather6
    };
    public static final Integer[] birthdays = {
            R.drawable.bd1, R.drawable.bd2, R.drawable.bd3,
            R.drawable.bd5, R.drawable.love7, R.drawable.bd12
    };
    public static final Integer[] cakes = {
            R.drawable.cake1, R.drawable.bd7, R.drawable.bd8,
            R.drawable.bd9, R.drawable.bd10, R.drawable.bd11,
    };

    public static final Integer[] loves = {
            R.drawable.love3, R.drawable.love6, R.drawable.love1,
            R.drawable.love2, R.drawable.love4, R.drawable.love5,
    };


    public static final Integer[] flowers = {
            R.drawable.flower4, R.drawable.flower5, R.drawable.flower,
            R.drawable.flower3, R.drawable.flower1, R.drawable.flower2
    };


    public static final Integer[] animals = {
            R.drawable.animal1, R.drawable.animal5, R.drawable.animal2,
            R.drawable.animal4, R.drawable.animal6, R.drawable.animal3
    };


    public static final Integer[] cartoons = {
            R.drawable.cartoon5, R.drawable.cartoon6, R.drawable.cartoon2,
            R.drawable.cartoon3, R.drawable.cartoon4, R.drawable.cartoon1,

    };


    public static final Integer[] fruits = {
            R.drawable.fruit1, R.drawable.fruit2, R.drawable.fruit3,
            R.drawable.fruit4, R.drawable.fruit5, R.drawable.fruit6
    };


    public static final Integer[] lineArt = {
            R.drawable.lc6, R.drawable.lc3, R.drawable.lc1,
            R.drawable.lc2, R.drawable.lc4, R.drawable.lc5
    };
    /**
     * Its order defines tab positions, so index 0, Smiley, is the tab styled as selected at start
     * and also the page index passed to the first fragment.
     */
    public static String[] categoryNames = {
            "Smiley", "Love", "Flowers",
            "Birthday", "Cakes", "Feathers",
            "Animals", "Fruits", "Toys", "Cartoon"
    };

    /**
     * Same order as categoryNames; for example tab 3, Birthday, uses bd_select while selected.
     */
    public static final Integer[] selectedIcons = {

            R.drawable.smiley_select,
            R.drawable.love_select,
            R.drawable.flower_select,
            R.drawable.bd_select,
            R.drawable.cake_select,
            R.drawable.feather_select,
            R.drawable.animal_select,
            R.drawable.fruit_select,
            R.drawable.toy_select,
            R.drawable.cartoon_select};


    /**
     * Unselected counterparts, one per category name in the same order as selectedIcons.
     */
    public static final Integer[] unselectedIcons = {
            R.drawable.smiley_unselect,
            R.drawable.love_unselect,
            R.drawable.flower_unselect,
            R.drawable.bd_unselect,
            R.drawable.cake_unselect,
            R.drawable.feather_unselect,
            R.drawable.animal_unselect,
            R.drawable.fruit_unselect,
            R.drawable.toy_unselect,
            R.drawable.cartoon_unselect};


    /**
     * Maps a category name to its array by exact, case-sensitive match; "Cartoon" returns lineArt
     * and "Toys" returns cartoons. A null name throws NullPointerException, because switching on a
     * String calls its hashCode.
     */
    public static Integer[] getStickers(String category) {
        switch (category) {
            case "Smiley":
                return smileys;
            case "Feathers":
                return feathers;
            case "Birthday":
                return birthdays;
            case "Cakes":
                return cakes;
            case "Love":
                return loves;
            case "Flowers":
                return flowers;
            case "Animals":
                return animals;
            case "Cartoon":
                return lineArt;
            case "Toys":
                return cartoons;
            case "Fruits":
                return fruits;
        }
        // Reached only when no case matched, so an unknown or misspelled category shows the Smiley
        // stickers.
        return smileys;
    }
}
