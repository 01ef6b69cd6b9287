package print.io.beans;

/**
 * A Google Places details answer; the SDK reads none of its fields.
 */
public class Address {
}
