/*
 * Holds a name with start and end positions; the cache passed to the constructor is not kept.
 */
package unnamed;

class RecordEntry {
  private long end;
  private String name;
  private long start;

  public RecordEntry(ImageCache fileCache, long start, String name, long end)
  {
    this.start = start;
    this.end = end;
    this.name = name;
  }

  public final String getName() { return this.name; }

  public final long getEnd() {
    return this.end; } 
  public final long getStart() { return this.start; }
}
