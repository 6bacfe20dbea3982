package com.nornelio.wordsbase.data;

/**
 * Ids under which the games service knows the achievements, by the board's codes: 1501-1509 for
 * Sudoku, 2601-2609 for Kakuro.
 */
public class AchievementIds {
    private static final String[] SUDOKU = {"sudoku_easy", "sudoku_medium", "sudoku_hard", "sudoku_evil",
            "sudoku_count_10", "sudoku_count_50", "sudoku_count_100", "sudoku_help", "sudoku_finish"};
    private static final String[] KAKURO = {"kakuro_easy", "kakuro_medium", "kakuro_hard", "kakuro_very_hard",
            "kakuro_evil", "kakuro_count_10", "kakuro_count_50", "kakuro_count_100", "kakuro_help"};

    /**
     * Null for a code outside both ranges.
     */
    public static String get(int code) {
        if (code >= 1501 && code <= 1509) return SUDOKU[code - 1501];
        if (code >= 2601 && code <= 2609) return KAKURO[code - 2601];
        return null;
    }
}
