/*
 * Stand-in for the call and IM engine (com.justalk.cloud.lemon), which no registry here serves and
 * which is not rebuilt: IM names; the stand-in posts no IM notification yet.
 */
package com.justalk.cloud.lemon;

public interface MtcImConstants {
}
