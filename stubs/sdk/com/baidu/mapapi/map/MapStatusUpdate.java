// Stand-in for the Baidu map SDK: a move of the map (the stand-in draws no map).
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}
