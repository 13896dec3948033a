package unnamed;

/**
 * Provides access to a ReadableResource.
 */
public interface ModelProvider
{

    /**
     * Returns the model object for this provider.
     * 
     * @return a ReadableResource representing the model data
     */
    ReadableResource getModel();

}
