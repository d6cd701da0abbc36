package com.dalnelix.foundation;

import com.dalnelix.coax.ICoaxDevice;

/**
 * A laboratory device on the coax network.
 */
public interface ILabDevice extends ICoaxDevice
{
}
