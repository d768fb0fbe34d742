// Stand-in for the hot-patch library's marker class (its class is named in constructors so patched classes stay verifiable); it holds nothing.
package cn.jiajixin.nuwa;

public class Hack {
}
