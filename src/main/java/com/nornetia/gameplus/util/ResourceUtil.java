package com.nornetia.gameplus.util;

import com.nornetia.gameplus.utils.ResourceFinder;

/**
 * The older name of ResourceFinder.
 */
public class ResourceUtil extends ResourceFinder {
}
