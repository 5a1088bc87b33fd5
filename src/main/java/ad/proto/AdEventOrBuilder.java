package ad.proto;

import b.k.b.m;

/**
 * Adds no members of its own; every method comes from m.
 */
public interface AdEventOrBuilder extends m {

}
