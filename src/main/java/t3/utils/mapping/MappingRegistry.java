package t3.utils.mapping;

import java.util.function.Function;

/**
 * Contract for adding listeners, registering a function per Class, and adding function pairs.
 */
public interface MappingRegistry {
   void addListener(MappingListener listener);

   void register(Class cls, Function function);

   void addFunctionPair(FunctionPair fp);
}
