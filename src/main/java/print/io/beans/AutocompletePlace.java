package print.io.beans;

/**
 * One Google Places autocomplete prediction; the SDK reads none of its fields.
 */
public class AutocompletePlace {
}
