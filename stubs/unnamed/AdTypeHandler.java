/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): the handler of one
 * native ad type.
 */
package unnamed;

interface AdTypeHandler {
}
