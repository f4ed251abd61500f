/*
 * Builds, on each call, a fresh in-memory tree of 18 component descriptors made only of ArrayList,
 * LinkedHashMap and String values, the shape a JSON array of objects would parse into. createList
 * builds the tree depth-first with a Stack: it pushes each container, links it into its parent,
 * fills it through a local reference and pops it, so the top of the stack is always the container
 * being filled. Each descriptor maps "component" to a name/namespace map, "native-ios" and in most
 * entries "native-android" to a one-key class map, and "type" to a list of strings. There are no
 * fields, so separate calls return independent trees.
 */
package com.nd.smartcan.appfactory.generate;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.businessInterface.IJsonListCreator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Supplies its data through the IJsonListCreator contract. The class keeps no fields, so
 * everything a caller gets comes from the value createList returns.
 */
public class G_app_components implements IJsonListCreator {

    /**
     * Construction has no observable effect: Boolean.FALSE unboxes to false, so the guarded print
     * is skipped, and an instance can call createList at once without any setup call.
     */
    public G_app_components() {
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns the outer list, which is the only element left on the stack after the last pop.
     * Entries appear in the order they are appended here, and LinkedHashMap keeps each entry's
     * keys in insertion order: component, then native-android if present, then native-ios, then
     * type. Raw types are used throughout, so every cast on peek is unchecked and the elements are
     * typed only as Object.
     */
    @Override
    public ArrayList<Object> createList() {
        // Holds the path from the outer list down to the container being filled. Depth is 1 while
        // only the list is open, 2 inside an entry map, and 3 inside a component map, a class map
        // or a type list.
        Stack<Object> stack = new Stack<>();
        // The capacity of 18 equals the number of entry maps appended below. Appending more
        // entries would only make the list grow past it, not fail.
        stack.push(new ArrayList<>(18));//进入外列表
        // Kept in a local so each entry map can be appended to the list while that entry, not the
        // list, sits on top of the stack.
        ArrayList arrayList0 = (ArrayList) stack.peek();

        // Capacity 4 fits the four keys this entry receives. The map is pushed first and then
        // appended as the new top, so the list holds the same object that the later puts fill in.
        stack.push(new LinkedHashMap<>(4));//进入外map
        arrayList0.add(stack.peek());
        Map outMap0 = (Map) stack.peek();
        // Pushed to depth 3 and linked under component before any key is put. The entry sees the
        // two puts that follow because it holds this map object itself.
        stack.push(new LinkedHashMap<>(2));//进入内map
        outMap0.put("component", stack.peek());
        Map inMap0 = (Map) stack.peek();
        inMap0.put("name", "flashchat");
        inMap0.put("namespace", "com.nd.social");
        // Popping returns the top to the entry map. So outMap00 here, and outMap000 and outMap0000
        // below, all refer to the same object as outMap0; the differing names do not mean
        // different maps.
        stack.pop();//退出内map
        Map outMap00 = (Map) stack.peek();

        // Each platform key gets its own one-key map holding a class value. The same push, link,
        // fill and pop steps repeat for every nested container in the method.
        stack.push(new LinkedHashMap<>(1));//进入内map
        outMap00.put("native-android", stack.peek());
        Map inMap1 = (Map) stack.peek();
        inMap1.put("class", "");
        stack.pop();//退出内map
        Map outMap000 = (Map) stack.peek();

        stack.push(new LinkedHashMap<>(1));//进入内map
        outMap000.put("native-ios", stack.peek());
        Map inMap2 = (Map) stack.peek();
        inMap2.put("class", "");
        stack.pop();//退出内map
        Map outMap0000 = (Map) stack.peek();

        // The type list keeps the order in which its strings are added. For this first entry the
        // result is [native-ios, library, native-android].
        stack.push(new ArrayList<>(3));//进入内列表
        outMap0000.put("type", stack.peek());
        ArrayList inList0 = (ArrayList) stack.peek();
        inList0.add("native-ios");
        inList0.add("library");
        inList0.add("native-android");
        stack.pop();//退出内列表

        // Closing the entry drops the stack back to depth 1, leaving only the outer list. The next
        // push therefore starts a sibling entry at index 1 instead of nesting inside this one.
        stack.pop();//退出外map

        // Capacity 3 because this entry has no native-android key. It gets only component,
        // native-ios and type, in that order.
        stack.push(new LinkedHashMap<>(3));//进入外map
        arrayList0.add(stack.peek());
        Map outMap1 = (Map) stack.peek();
        stack.push(new LinkedHashMap<>(2));//进入内map
        outMap1.put("component", stack.peek());
        Map inMap01 = (Map) stack.peek();
        inMap01.put("name", "mui-imagecropper");
        inMap01.put("namespace", "com.nd.social");
        stack.pop();//退出内map
        Map outMap11 = (Map) stack.peek();

        stack.push(new LinkedHashMap<>(1));//进入内map
        outMap11.put("native-ios", stack.peek());
        Map inMap9 = (Map) stack.peek();
        inMap9.put("class", "");
        stack.pop();//退出内map
        Map outMap111 = (Map) stack.peek();

        // A two-element type list holding native-ios and library, with no native-android string,
        // in line with the platform keys this entry was given.
        stack.push(new ArrayList<>(2));//进入内列表
        outMap111.put("type", stack.peek());
        ArrayList inList01 = (ArrayList) stack.peek();
        inList01.add("native-ios");
        inList01.add("library");
        stack.pop();//退出内列表

        stack.pop();//退出外map

        // Third entry, at index 2, with the full four-key layout again: component, both platform
        // maps, and a three-string type list.
        stack.push(new LinkedHashMap<>(4));//进入外map
        arrayList0.add(stack.peek());
        Map outMap2 = (Map) stack.peek();
        stack.push(new LinkedHashMap<>(2));//进入内map
        outMap2.put("component", stack.peek());
        Map inMap02 = (Map) stack.peek();
        inMap02.put("name", "mui-videocontroller");
        inMap02.put("namespace", "com.nd.social");
        stack.pop();//退出内map
        Map outMap22 = (Map) stack.peek();

        stack.push(new LinkedHashMap<>(1));//进入内map
        outMap22.put("native-android", stack.peek());
        Map inMap32 = (Map) stack.peek();
        inMap32.put("class", "");
        stack.pop();//退出内map
        Map outMap222 = (Map) stack.peek();

        stack.push(new LinkedHashMap<>(1));//进入内map
        outMap222.put("native-ios", stack.peek());
        Map inMap33 = (Map) stack.peek();
        inMap33.put("class", "");
        stack.pop();//退出内map
        Map outMap2222 = (Map) stack.peek();

        stack.push(new ArrayList<>(3));//进入内列表
        outMap2222.put("type", stack.peek());
        ArrayList inList02 = (ArrayList) stack.peek();
        inList02.add("native-ios");
        inList02.add("library");
        inList02.add("native-android");
        stack.pop();//退出内列表

        stack.pop();//退出外map

        // Entry at index 3. Both platform maps here carry class names, and the two names differ by
        // platform: a fully qualified Java class name under native-android and a bare name under
        // native-ios.
        stack.push(new LinkedHashMap<>(4));//进入外map
        arrayList0.add(stack.peek());
        Map outMap3 = (Map) stack.peek();
        stack.push(new LinkedHashMap<>(2));//进入内map
        outMap3.put("component", stack.peek());
        Map inMap03 = (Map) stack.peek();
        inMap03.put("name", "userinfo-view-single-app");
        inMap03.put("namespace", "com.nd.sdp.component");
        stack.pop();//退出内map
        Map outMap33 = (Map) stack.peek();

        stack.push(new LinkedHashMap<>(1));//进入内map
        outMap33.put("native-android", stack.peek());
        Map inMap3 = (Map) stack.peek();
        inMap3.put("class", "com.nd.sdp.userinfoview.group.UserInfoGroupViewComponent");
        stack.pop();//退出内map
        Map outMap333 = (Map) stack.peek();

        stack.push(new LinkedHashMap<>(1));//进入内map
        outMap333.put("native-ios", stack.peek());
        Map inMap4 = (Map) stack.peek();
        inMap4.put("class", "UserViewGroupComponent");
        stack.pop();//退出内map
        Map outMap3333 = (Map) stack.peek();

        stack.push(new ArrayList<>(3));//进入内列表
        outMap3333.put("type", stack.peek());
        ArrayList inList03 = (ArrayList) stack.peek();
        inList03.add("native-ios");
        inList03.add("library");
        inList03.add("native-android");
        stack.pop();//退出内列表

        stack.pop();//退出外map

        // Entry at index 4. It has both platform class names, like the previous entry, but its
        // type list is built from only two strings.
        stack.push(new LinkedHashMap<>(4));//进入外map
        arrayList0.add(stack.peek());
        Map outMap4 = (Map) stack.peek();
        stack.push(new LinkedHashMap<>(2));//进入内map
        outMap4.put("component", stack.peek());
        Map inMap04 = (Map) stack.peek();
        inMap04.put("name", "uc_component");
        inMap04.put("namespace", "com.nd.sdp");
        stack.pop();//退出内map
        Map outMap44 = (Map) stack.peek();

        stack.push(new LinkedHashMap<>(1));//进入内map
        outMap44.put("native-android", stack.peek());
        Map inMap5 = (Map) stack.peek();
        inMap5.put("class", "com.nd.sdp.uc.UcComponent");
        stack.pop();//退出内map
        Map outMap444 = (Map) stack.peek();

        stack.push(new LinkedHashMap<>(1));//进入内map
        outMap444.put("native-ios", stack.peek());
        Map inMap6 = (Map) stack.peek();
        inMap6.put("class", "UCComponent");
        stack.pop();//退出内map
        Map outMap4444 = (Map) stack.peek();

        // Sized 2 and given only the two platform strings, so this entry's type list has no
        // library element.
        stack.push(new ArrayList<>(2));//进入内列表
        outMap4444.put("type", stack.peek());
        ArrayList inList04 = (ArrayList) stack.peek();
        inList04.add("native-ios");
        inList04.add("native-android");
        stack.pop();//退出内列表

        stack.pop();//退出外map

        // Entry at index 5, built the same way: four keys, a class name on each platform, and a
        // two-string type list.
        stack.push(new LinkedHashMap<>(4));//进入外map
        arrayList0.add(stack.peek());
        Map outMap5 = (Map) stack.peek();
        stack.push(new LinkedHashMap<>(2));//进入内map
        outMap5.put("component", stack.peek());
        Map inMap05 = (Map) stack.peek();
        inMap05.put("name", "main_component");
        inMap05.put("namespace", "com.nd.smartcan.appfactory");
        stack.pop();//退出内map
        Map outMap55 = (Map) stack.peek();

        stack.push(new LinkedHashMap<>(1));//进入内map
        outMap55.put("native-android", stack.peek());
        Map inMap7 = (Map) stack.peek();
        inMap7.put("class", "com.nd.component.MainComponent");
        stack.pop();//退出内map
        Map outMap555 = (Map) stack.peek();

        stack.push(new LinkedHashMap<>(1));//进入内map
        outMap555.put("native-ios", stack.peek());
        Map inMap8 = (Map) stack.peek();
        inMap8.put("class", "APFMainComponent");
        stack.pop();//退出内map
        Map outMap5555 = (Map) stack.peek();

        stack.push(new ArrayList<>(2));//进入内列表
        outMap5555.put("type", stack.peek());
        ArrayList inList05 = (ArrayList) stack.peek();
        inList05.add("native-ios");
        inList05.add("native-android");
        stack.pop();//退出内列表

        stack.pop();//退出外map

        // Entry at index 6 is another three-key entry without native-android. Its outer map is
        // sized 3 to match, as in the entry at index 1.
        stack.push(new LinkedHashMap<>(3));//进入外map
        arrayList0.add(stack.peek());
        Map outMap6 = (Map) stack.peek();
        stack.push(new LinkedHashMap<>(2));//进入内map
        outMap6.put("component", stack.peek());
        Map inMap06 = (Map) stack.peek();
        inMap06.put("name", "inputpanel");
        inMap06.put("namespace", "com.nd.sdp.component");
        stack.pop();//退出内map
        Map outMap66 = (Map) stack.peek();

        stack.push(new LinkedHashMap<>(1));//进入内map
        outMap66.put("native-ios", stack.peek());
        Map inMap10 = (Map) stack.peek();
        inMap10.put("class", "");
        stack.pop();//退出内map
        Map outMap666 = (Map) stack.peek();

        stack.push(new ArrayList<>(2));//进入内列表
        outMap666.put("type", stack.peek());
        ArrayList inList06 = (ArrayList) stack.peek();
        inList06.add("native-ios");
        inList06.add("library");
        stack.pop();//退出内列表

        stack.pop();//退出外map

        // Entry at index 7 combines named classes on both platforms with a three-string type list
        // that includes library.
        stack.push(new LinkedHashMap<>(4));//进入外map
        arrayList0.add(stack.peek());
        Map outMap7 = (Map) stack.peek();
        stack.push(new LinkedHashMap<>(2));//进入内map
        outMap7.put("component", stack.peek());
        Map inMap07 = (Map) stack.peek();
        inMap07.put("name", "aggregationsearchcomponent");
        inMap07.put("namespace", "com.nd.sdp.component");
        stack.pop();//退出内map
        Map outMap77 = (Map) stack.peek();

        stack.push(new LinkedHashMap<>(1));//进入内map
        outMap77.put("native-android", stack.peek());
        Map inMap11 = (Map) stack.peek();
        inMap11.put("class", "com.nd.sdp.android.common.search_widget.SearchWidgetComponent");
        stack.pop();//退出内map
        Map outMap777 = (Map) stack.peek();

        stack.push(new LinkedHashMap<>(1));//进入内map
        outMap777.put("native-ios", stack.peek());
        Map inMap12 = (Map) stack.peek();
        inMap12.put("class", "AggregateSearchComponent");
        stack.pop();//退出内map
        Map outMap7777 = (Map) stack.peek();

        stack.push(new ArrayList<>(3));//进入内列表
        outMap7777.put("type", stack.peek());
        ArrayList inList07 = (ArrayList) stack.peek();
        inList07.add("native-ios");
        inList07.add("library");
        inList07.add("native-android");
        stack.pop();//退出内列表

        stack.pop();//退出外map

        // Entry at index 8 follows the same pattern as the one at index 4: both classes named and
        // a type list of only the two platform strings.
        stack.push(new LinkedHashMap<>(4));//进入外map
        arrayList0.add(stack.peek());
        Map outMap8 = (Map) stack.peek();
        stack.push(new LinkedHashMap<>(2));//进入内map
        outMap8.put("component", stack.peek());
        Map inMap08 = (Map) stack.peek();
        inMap08.put("name", "cloud-atlas-component-bussiness");
        inMap08.put("namespace", "com.nd.sdp.component.cloudatlas");
        stack.pop();//退出内map
        Map outMap88 = (Map) stack.peek();

        stack.push(new LinkedHashMap<>(1));//进入内map
        outMap88.put("native-android", stack.peek());
        Map inMap13 = (Map) stack.peek();
        inMap13.put("class", "com.nd.sdp.android.module.cloudatlas.CloudAtlasComponent");
        stack.pop();//退出内map
        Map outMap888 = (Map) stack.peek();

        stack.push(new LinkedHashMap<>(1));//进入内map
        outMap888.put("native-ios", stack.peek());
        Map inMap14 = (Map) stack.peek();
        inMap14.put("class", "CloudAltasComponent");
        stack.pop();//退出内map
        Map outMap8888 = (Map) stack.peek();

        stack.push(new ArrayList<>(2));//进入内列表
        outMap8888.put("type", stack.peek());
        ArrayList inList08 = (ArrayList) stack.peek();
        inList08.add("native-ios");
        inList08.add("native-android");
        stack.pop();//退出内列表

        stack.pop();//退出外map

        // Entry at index 9 has four keys, and its type list holds all three strings.
        stack.push(new LinkedHashMap<>(4));//进入外map
        arrayList0.add(stack.peek());
        Map outMap9 = (Map) stack.peek();
        stack.push(new LinkedHashMap<>(2));//进入内map
        outMap9.put("component", stack.peek());
        Map inMap09 = (Map) stack.peek();
        inMap09.put("name", "muitiplephoto");
        inMap09.put("namespace", "com.nd.sdp.component");
        stack.pop();//退出内map
        Map outMap99 = (Map) stack.peek();

        stack.push(new LinkedHashMap<>(1));//进入内map
        outMap99.put("native-android", stack.peek());
        Map inMap15 = (Map) stack.peek();
        inMap15.put("class", "");
        stack.pop();//退出内map
        Map outMap999 = (Map) stack.peek();

        stack.push(new LinkedHashMap<>(1));//进入内map
        outMap999.put("native-ios", stack.peek());
        Map inMap16 = (Map) stack.peek();
        inMap16.put("class", "");
        stack.pop();//退出内map
        Map outMap9999 = (Map) stack.peek();

        stack.push(new ArrayList<>(3));//进入内列表
        outMap9999.put("type", stack.peek());
        ArrayList inList09 = (ArrayList) stack.peek();
        inList09.add("native-ios");
        inList09.add("library");
        inList09.add("native-android");
        stack.pop();//退出内列表

        stack.pop();//退出外map

        // Entry at index 10; its native-android class is a fully qualified name and its native-ios
        // class a bare name.
        stack.push(new LinkedHashMap<>(4));//进入外map
        arrayList0.add(stack.peek());
        Map outMap10 = (Map) stack.peek();
        stack.push(new LinkedHashMap<>(2));//进入内map
        outMap10.put("component", stack.peek());
        Map inMap010 = (Map) stack.peek();
        inMap010.put("name", "bk101");
        inMap010.put("namespace", "com.nd.sdp.ele");
        stack.pop();//退出内map
        Map outMap1010 = (Map) stack.peek();

        stack.push(new LinkedHashMap<>(1));//进入内map
        outMap1010.put("native-android", stack.peek());
        Map inMap17 = (Map) stack.peek();
        inMap17.put("class", "com.hy.up91.android.edu.BeikaoPlatformComponent");
        stack.pop();//退出内map
        Map outMap10101 = (Map) stack.peek();

        stack.push(new LinkedHashMap<>(1));//进入内map
        outMap10101.put("native-ios", stack.peek());
        Map inMap18 = (Map) stack.peek();
        inMap18.put("class", "BeikaoPlatformComponent");
        stack.pop();//退出内map
        Map outMap101010 = (Map) stack.peek();

        stack.push(new ArrayList<>(2));//进入内列表
        outMap101010.put("type", stack.peek());
        ArrayList inList010 = (ArrayList) stack.peek();
        inList010.add("native-ios");
        inList010.add("native-android");
        stack.pop();//退出内列表

        stack.pop();//退出外map

        // Entry at index 11. Here only native-ios names a class, while the native-android class
        // value is set to an empty string, yet the type list still holds both platform strings.
        stack.push(new LinkedHashMap<>(4));//进入外map
        arrayList0.add(stack.peek());
        Map outMap011 = (Map) stack.peek();
        stack.push(new LinkedHashMap<>(2));//进入内map
        outMap011.put("component", stack.peek());
        Map inMap011 = (Map) stack.peek();
        inMap011.put("name", "common_skin_component");
        inMap011.put("namespace", "com.nd.sdp");
        stack.pop();//退出内map
        Map outMap1111 = (Map) stack.peek();

        stack.push(new LinkedHashMap<>(1));//进入内map
        outMap1111.put("native-android", stack.peek());
        Map inMap19 = (Map) stack.peek();
        inMap19.put("class", "");
        stack.pop();//退出内map
        Map outMap11111 = (Map) stack.peek();

        stack.push(new LinkedHashMap<>(1));//进入内map
        outMap11111.put("native-ios", stack.peek());
        Map inMap20 = (Map) stack.peek();
        inMap20.put("class", "CommonSkinComponent");
        stack.pop();//退出内map
        Map outMap111111 = (Map) stack.peek();

        stack.push(new ArrayList<>(2));//进入内列表
        outMap111111.put("type", stack.peek());
        ArrayList inList011 = (ArrayList) stack.peek();
        inList011.add("native-ios");
        inList011.add("native-android");
        stack.pop();//退出内列表

        stack.pop();//退出外map

        // Entry at index 12. Its layout is identical to the entry at index 10, with different
        // name, namespace and class values.
        stack.push(new LinkedHashMap<>(4));//进入外map
        arrayList0.add(stack.peek());
        Map outMap12 = (Map) stack.peek();
        stack.push(new LinkedHashMap<>(2));//进入内map
        outMap12.put("component", stack.peek());
        Map inMap012 = (Map) stack.peek();
        inMap012.put("name", "im");
        inMap012.put("namespace", "com.nd.social");
        stack.pop();//退出内map
        Map outMap1212 = (Map) stack.peek();

        stack.push(new LinkedHashMap<>(1));//进入内map
        outMap1212.put("native-android", stack.peek());
        Map inMap21 = (Map) stack.peek();
        inMap21.put("class", "com.nd.module_im.appFactoryComponent.IMComponent");
        stack.pop();//退出内map
        Map outMap12121 = (Map) stack.peek();

        stack.push(new LinkedHashMap<>(1));//进入内map
        outMap12121.put("native-ios", stack.peek());
        Map inMap22 = (Map) stack.peek();
        inMap22.put("class", "IMSComponent");
        stack.pop();//退出内map
        Map outMap121212 = (Map) stack.peek();

        stack.push(new ArrayList<>(2));//进入内列表
        outMap121212.put("type", stack.peek());
        ArrayList inList012 = (ArrayList) stack.peek();
        inList012.add("native-ios");
        inList012.add("native-android");
        stack.pop();//退出内列表

        stack.pop();//退出外map

        // Entry at index 13. The native-ios class map is still read through a fresh peek after the
        // pop; the local name only changes, the object does not.
        stack.push(new LinkedHashMap<>(4));//进入外map
        arrayList0.add(stack.peek());
        Map outMap13 = (Map) stack.peek();
        stack.push(new LinkedHashMap<>(2));//进入内map
        outMap13.put("component", stack.peek());
        Map inMap013 = (Map) stack.peek();
        inMap013.put("name", "cscom");
        inMap013.put("namespace", "com.nd.sdp.library");
        stack.pop();//退出内map
        Map outMap1313 = (Map) stack.peek();

        stack.push(new LinkedHashMap<>(1));//进入内map
        outMap1313.put("native-android", stack.peek());
        Map inMap23 = (Map) stack.peek();
        inMap23.put("class", "com.nd.sdp.cs.CsComponent");
        stack.pop();//退出内map
        Map outMap13131 = (Map) stack.peek();

        stack.push(new LinkedHashMap<>(1));//进入内map
        outMap13131.put("native-ios", stack.peek());
        Map inMap24 = (Map) stack.peek();
        inMap24.put("class", "CSComponent");
        stack.pop();//退出内map
        Map outMap131312 = (Map) stack.peek();

        stack.push(new ArrayList<>(2));//进入内列表
        outMap131312.put("type", stack.peek());
        ArrayList inList013 = (ArrayList) stack.peek();
        inList013.add("native-ios");
        inList013.add("native-android");
        stack.pop();//退出内列表

        stack.pop();//退出外map

        // Entry at index 14 again pairs a qualified native-android class name with a bare
        // native-ios one and uses a two-string type list.
        stack.push(new LinkedHashMap<>(4));//进入外map
        arrayList0.add(stack.peek());
        Map outMap14 = (Map) stack.peek();
        stack.push(new LinkedHashMap<>(2));//进入内map
        outMap14.put("component", stack.peek());
        Map inMap014 = (Map) stack.peek();
        inMap014.put("name", "jssdk");
        inMap014.put("namespace", "com.nd.sdp.appfactory");
        stack.pop();//退出内map
        Map outMap1414 = (Map) stack.peek();

        stack.push(new LinkedHashMap<>(1));//进入内map
        outMap1414.put("native-android", stack.peek());
        Map inMap25 = (Map) stack.peek();
        inMap25.put("class", "com.nd.sdp.smartcan.appfactoryjssdk.JsSdkComponent");
        stack.pop();//退出内map
        Map outMap14141 = (Map) stack.peek();

        stack.push(new LinkedHashMap<>(1));//进入内map
        outMap14141.put("native-ios", stack.peek());
        Map inMap26 = (Map) stack.peek();
        inMap26.put("class", "APFJavascriptSDKComponent");
        stack.pop();//退出内map
        Map outMap141412 = (Map) stack.peek();

        stack.push(new ArrayList<>(2));//进入内列表
        outMap141412.put("type", stack.peek());
        ArrayList inList014 = (ArrayList) stack.peek();
        inList014.add("native-ios");
        inList014.add("native-android");
        stack.pop();//退出内列表

        stack.pop();//退出外map

        // Entry at index 15 has the same layout as the one at index 9: four keys and a
        // three-string type list.
        stack.push(new LinkedHashMap<>(4));//进入外map
        arrayList0.add(stack.peek());
        Map outMap15 = (Map) stack.peek();
        stack.push(new LinkedHashMap<>(2));//进入内map
        outMap15.put("component", stack.peek());
        Map inMap015 = (Map) stack.peek();
        inMap015.put("name", "audiorecordingview");
        inMap015.put("namespace", "com.nd.sdp.component");
        stack.pop();//退出内map
        Map outMap1515 = (Map) stack.peek();

        stack.push(new LinkedHashMap<>(1));//进入内map
        outMap1515.put("native-android", stack.peek());
        Map inMap27 = (Map) stack.peek();
        inMap27.put("class", "");
        stack.pop();//退出内map
        Map outMap15151 = (Map) stack.peek();

        stack.push(new LinkedHashMap<>(1));//进入内map
        outMap15151.put("native-ios", stack.peek());
        Map inMap28 = (Map) stack.peek();
        inMap28.put("class", "");
        stack.pop();//退出内map
        Map outMap151512 = (Map) stack.peek();

        stack.push(new ArrayList<>(3));//进入内列表
        outMap151512.put("type", stack.peek());
        ArrayList inList015 = (ArrayList) stack.peek();
        inList015.add("native-ios");
        inList015.add("library");
        inList015.add("native-android");
        stack.pop();//退出内列表

        stack.pop();//退出外map

        // Entry at index 16 repeats the index 15 layout exactly, with only its name changed.
        stack.push(new LinkedHashMap<>(4));//进入外map
        arrayList0.add(stack.peek());
        Map outMap16 = (Map) stack.peek();
        stack.push(new LinkedHashMap<>(2));//进入内map
        outMap16.put("component", stack.peek());
        Map inMap016 = (Map) stack.peek();
        inMap016.put("name", "imagepicker");
        inMap016.put("namespace", "com.nd.sdp.component");
        stack.pop();//退出内map
        Map outMap1616 = (Map) stack.peek();

        stack.push(new LinkedHashMap<>(1));//进入内map
        outMap1616.put("native-android", stack.peek());
        Map inMap29 = (Map) stack.peek();
        inMap29.put("class", "");
        stack.pop();//退出内map
        Map outMap16161 = (Map) stack.peek();

        stack.push(new LinkedHashMap<>(1));//进入内map
        outMap16161.put("native-ios", stack.peek());
        Map inMap30 = (Map) stack.peek();
        inMap30.put("class", "");
        stack.pop();//退出内map
        Map outMap161612 = (Map) stack.peek();

        stack.push(new ArrayList<>(3));//进入内列表
        outMap161612.put("type", stack.peek());
        ArrayList inList016 = (ArrayList) stack.peek();
        inList016.add("native-ios");
        inList016.add("library");
        inList016.add("native-android");
        stack.pop();//退出内列表

        stack.pop();//退出外map

        // Last of the 18 entries, at index 17. Like the entries at indexes 1 and 6, it has no
        // native-android key, so its outer map is sized 3.
        stack.push(new LinkedHashMap<>(3));//进入外map
        arrayList0.add(stack.peek());
        Map outMap17 = (Map) stack.peek();
        stack.push(new LinkedHashMap<>(2));//进入内map
        outMap17.put("component", stack.peek());
        Map inMap017 = (Map) stack.peek();
        inMap017.put("name", "mui-pullrefreshview");
        inMap017.put("namespace", "com.nd.social");
        stack.pop();//退出内map
        Map outMap1717 = (Map) stack.peek();

        stack.push(new LinkedHashMap<>(1));//进入内map
        outMap1717.put("native-ios", stack.peek());
        Map inMap31 = (Map) stack.peek();
        inMap31.put("class", "");
        stack.pop();//退出内map
        Map outMap17171 = (Map) stack.peek();

        // This type list holds the two strings native-ios and library, matching the single
        // platform key this entry has.
        stack.push(new ArrayList<>(2));//进入内列表
        outMap17171.put("type", stack.peek());
        ArrayList inList017 = (ArrayList) stack.peek();
        inList017.add("native-ios");
        inList017.add("library");
        stack.pop();//退出内列表

        // After this final pop the stack holds only the outer list at depth 1, which is what the
        // return reads.
        stack.pop();//退出外map

        // Reads with peek rather than pop, so the list stays on the stack. The stack is a local
        // that is discarded once the method returns, and only the list escapes.
        return (ArrayList) stack.peek();
    }
}
