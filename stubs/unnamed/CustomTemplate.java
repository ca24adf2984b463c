/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): a custom native ad
 * template.
 */
package unnamed;

interface CustomTemplate {
}
