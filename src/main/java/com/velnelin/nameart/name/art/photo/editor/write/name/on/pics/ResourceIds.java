/*
 * Holds static integer tables that callers read by position, plus a few shared settings. Here only
 * bitmapIds is read: DotsOverlayView passes the entry at a point's kind to
 * BitmapFactory.decodeResource, so the order of that table decides which bitmap each brush kind
 * draws.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics;

public class ResourceIds {
    /**
     * Each of these ten six-entry tables is a final reference, but Java arrays stay writable, so
     * any element can still be replaced at run time.
     */
    public static final int[] filterIds = new int[]{
            2131231141, 2131231142, 2131231143, 2131231144, 2131231145, 2131231146
    };
    public static final int[] effectIds = new int[]{
            2131230974, 2131230975, 2131230976, 2131230977, 2131230978, 2131230979
    };
    public static final int[] patternIds = new int[]{
            2131230840, 2131230844, 2131230845, 2131230846, 2131231061, 2131230843
    };
    public static final int[] colorIds = new int[]{
            2131230881, 2131230847, 2131230848, 2131230849, 2131230841, 2131230842
    };
    public static final int[] borderIds = new int[]{
            2131231057, 2131231060, 2131231055, 2131231056, 2131231058, 2131231059
    };
    public static final int[] frameIds = new int[]{
            2131230987, 2131230988, 2131230983, 2131230986, 2131230984, 2131230985
    };
    public static final int[] textureIds = new int[]{
            2131230816, 2131230820, 2131230817, 2131230819, 2131230821, 2131230818
    };
    public static final int[] backgroundIds = new int[]{
            2131230889, 2131230890, 2131230886, 2131230887, 2131230888, 2131230885
    };
    public static final int[] stickerIds = new int[]{
            2131231011, 2131231012, 2131231013, 2131231014, 2131231015, 2131231016
    };
    public static final int[] fontIds = new int[]{
            2131231053, 2131231050, 2131231048, 2131231049, 2131231051, 2131231052
    };
    /**
     * 19 entries, indexed 0 to 18; an index outside that range makes the read throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] letterIds = new int[]{
            2131231079, 2131230866, 2131230853, 2131230858, 2131230867, 2131230855, 2131230856,
            2131230863, 2131230860, 2131230864, 2131230865, 2131230868, 2131230869, 2131230870, 2131230861, 2131230852,
            2131230862, 2131230857, 2131230859};
    /**
     * 17 entries, indexed 0 to 16.
     */
    public static final int[] numberIds = new int[]{
            2131231078, 2131231008, 2131230997, 2131230998, 2131230994, 2131231002, 2131230999,
            2131231007, 2131231000, 2131230993, 2131231001, 2131231003, 2131231004, 2131230995, 2131231005, 2131230996,
            2131231006};
    // Brush bitmaps, indexed by the brush kind of a touch point
    public static final int[] bitmapIds = new int[]{
            2131230909, 2131230920, 2131230931, 2131230942, 2131230953, 2131230962, 2131230963,
            2131230964, 2131230965, 2131230910, 2131230911, 2131230912, 2131230913, 2131230914, 2131230915, 2131230916,
            2131230917, 2131230918, 2131230919, 2131230921, 2131230922, 2131230923, 2131230924, 2131230925, 2131230926,
            2131230927, 2131230928, 2131230929, 2131230930, 2131230932, 2131230933, 2131230934, 2131230935, 2131230936,
            2131230937, 2131230938, 2131230939, 2131230940, 2131230941, 2131230943, 2131230944, 2131230945, 2131230946,
            2131230947, 2131230948, 2131230949, 2131230950, 2131230951, 2131230952, 2131230954, 2131230955, 2131230956,
            2131230957, 2131230958, 2131230959, 2131230960, 2131230961};
    /**
     * 22 entries. Several values also appear in bitmapIds, so both tables can hand out the same
     * value.
     */
    public static final int[] symbolIds = new int[]{
            2131231080, 2131230964, 2131230911, 2131230935, 2131230917, 2131230948, 2131230925,
            2131230928, 2131230933, 2131230934, 2131230914, 2131230938, 2131230946, 2131230947, 2131230921, 2131230954,
            2131230957, 2131230958, 2131230959, 2131230960, 2131230961, 2131230931};
    /**
     * Neither this nor depth is final, so any class can change them and every later reader sees
     * the new value.
     */
    public static int defaultLimit = 10;
    /**
     * Depth setting that every particles class copies in applyConfig.
     */
    public static float depth = 1f;
    /**
     * Unlike the tables above, shapeIds is not final, so the whole 14-entry array can be swapped
     * for another.
     */
    public static int[] shapeIds = new int[]{
            2131231166, 2131231165, 2131231167, 2131231168, 2131231169, 2131231157, 2131231158,
            2131231159, 2131231160, 2131231161, 2131231162, 2131231163, 2131231164, 2131231170
    };
}
