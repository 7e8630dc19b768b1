/*
 * An empty public class that declares no fields, methods or constructors.
 */
package com.milenex.hiddentagcop;

public class DataBindingTriggerClass
{
}
