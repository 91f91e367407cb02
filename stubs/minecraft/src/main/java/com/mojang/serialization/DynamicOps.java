// Stand-in for DataFixerUpper's DynamicOps: names the format of a Dynamic's value.
package com.mojang.serialization;

public interface DynamicOps<T> {}
