package t3.utils.mapping;

/**
 * Callback interface whose single accept method is handed a MappingRegistry.
 */
public interface MappingListener {
    public void accept(MappingRegistry registry);
}
