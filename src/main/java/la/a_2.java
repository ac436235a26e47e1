package la;

/**
 * Initializer of a lazy value.
 */
public interface a_2 {
   Object c();
}
