/*
 * Filter predicate used by PspConversationViewModel.getNameOrEmpty outside global search. It
 * returns each DisplayResult's first flag, so only results whose flag is true pass through.
 */
package com.nd.module_im.im.viewmodel;

import com.nd.im.contactscache.DisplayResult;
import com.nd.sdp.imapp.fix.Hack;

class DisplayNameFlagExtractor implements rx.functions.Func1 {
   final PspConversationViewModel viewModel;

   DisplayNameFlagExtractor(PspConversationViewModel viewModel) {
       this.viewModel = viewModel;
       // never runs; only references the Hack class
       if (Boolean.FALSE) {
           System.out.println(Hack.class);
       }
   }

   @Override
   public Object call(Object o) {
       return extractFirst((DisplayResult) o);
   }

   public Boolean extractFirst(DisplayResult input) {
       return input.first;
   }
}
