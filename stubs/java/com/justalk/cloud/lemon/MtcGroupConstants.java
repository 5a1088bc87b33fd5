/*
 * Stand-in for the call and IM engine (com.justalk.cloud.lemon), which no registry here serves and
 * which is not rebuilt: group names; the stand-in posts no group notification yet.
 */
package com.justalk.cloud.lemon;

public interface MtcGroupConstants {
}
