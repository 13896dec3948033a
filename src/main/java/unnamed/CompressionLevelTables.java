/*
 * Per-level tuning tables for a deflate-style compressor, indexed by level 0 to 9. They hold good,
 * lazy and nice match lengths, chain limits, and which function each level uses.
 */
package unnamed;

interface CompressionLevelTables {
  int MAX_VALUE = Math.min(65535, '\u1ffb');
  int[] goodLengths = new int[]{0, 4, 4, 4, 4, 8, 8, 8, 32, 32};
  int[] lazyLimits = new int[]{0, 4, 5, 6, 4, 16, 16, 32, 128, 258};
  int[] niceLengths = new int[]{0, 8, 16, 32, 16, 32, 128, 128, 258, 258};
  int[] chainLimits = new int[]{0, 4, 8, 32, 16, 32, 128, 256, 1024, 4096};
  int[] functionIndexes = new int[]{0, 1, 1, 1, 1, 2, 2, 2, 2, 2};
}
