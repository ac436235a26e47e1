package x9;

/**
 * A value that may be computed on first use.
 */
public interface d_2 {
   Object getValue();
}
