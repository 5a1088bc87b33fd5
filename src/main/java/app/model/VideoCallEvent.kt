/*
 * Takes an Int at construction; declared without val, it is not kept as a property.
 */
package app.model

class VideoCallEvent(value:Int){

}
