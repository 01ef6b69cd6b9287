package unnamed;

/**
 * What a step controller shows: the view holding its content.
 */
public interface ContentHolder {
}
