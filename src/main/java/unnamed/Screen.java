package unnamed;

/**
 * A form a listener may belong to.
 */
public abstract class Screen extends BaseForm {
}
